/*
 * Checks whether the server is reachable, first directly and then through the proxy, and remembers
 * which way worked. probeNetwork starts one probe thread per attempt and polls the shared static
 * flags. A probe that gets any HTTP response sets proxyReady to its own mode and networkDetected
 * to true. The flags are never reset, so once set, later calls return true without probing.
 */
package unnamed;

import java.io.IOException;

public final class NetworkProbe extends Thread
{
    private boolean useProxy;
    private static boolean networkDetected = false;
    private static boolean proxyReady = false;

    private NetworkProbe(boolean flag)
    {
        useProxy = flag;
    }

    public static boolean isProxyReady()
    {
        return proxyReady;
    }

    public static boolean probeNetwork()
    {
        for (int i = 0; i < 2; i++)
        {
            if (!networkDetected)
            {
                new NetworkProbe(i % 2 == 1).start();
                try { Thread.sleep(500L); } catch (InterruptedException e) {}
                // Each attempt waits 500 ms plus up to 600 polls of 50 ms, about 30.5 s, before
                // the proxy attempt starts.
                for (int j = 0; j < 600 && !networkDetected; j++)
                {
                    try
                    {
                        Thread.sleep(50L);
                        if (networkDetected) return true;
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }
        return networkDetected;
    }

    @Override
    public final void run()
    {
        try
        {
            HttpConnection httpConnection = NetworkManager.openConnection(NetworkManager.serverUrl, useProxy);

            try
            {
                httpConnection.connection.connect();
                // Any response code, error statuses included, counts as reaching the network; only
                // an IOException leaves the flags unset.
                httpConnection.connection.getResponseCode();
                // The first probe to succeed wins; a slow direct probe that finishes after the
                // proxy probe leaves proxyReady unchanged.
                if (!networkDetected)
                {
                    proxyReady = useProxy;
                    networkDetected = true;
                    String text = new StringBuffer().append("info: network detected by use proxy=").append(proxyReady).toString();
                }
            }
            finally
            {
                httpConnection.close();
            }
        }
        catch (IOException e)
        {
        }
    }
}
