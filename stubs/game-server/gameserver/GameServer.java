package gameserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the game server, which cannot be had. It is not the real server: it answers the
 * requests that the client's login flow and windows send with packets built from the request and
 * from a small data file (data.properties beside this folder's gameserver/), enough for each
 * window's job to run. It keeps no game rules beyond what those answers need.
 *
 * Two loopback listeners:
 * - a socket server speaking unnamed.PacketChannel's framing: a frame is "SSSP", int session,
 *   int request id, int frame length (18 + payload), short packet count, the packets, one XOR
 *   checksum byte; a packet is flags, module, command, int length (whole packet), item count,
 *   then typed items (unnamed.Packet);
 * - an HTTP server: GET (any path) answers the address list that LoginState reads
 *   ("id,name,address,load,status" lines), POST carries the same frames for HttpPacketClient.
 *
 * Tests: {@code GameServer s = new GameServer(0).start(); s.pointClient();} before the client's
 * NetworkManager class is loaded (or set NetworkManager.serverUrl = s.httpUrl()).
 * Alone: java -cp target/test-classes gameserver.GameServer [port [httpPort [dataFile]]].
 */
public class GameServer implements AutoCloseable {

    /** The data file when none is given: stubs/game-server/data.properties from the working directory. */
    public static final String DEFAULT_DATA = "stubs/game-server/data.properties";

    private static final byte[] MAGIC = { 'S', 'S', 'S', 'P' };

    /** PlayerCharacter.readFrom's ints in the inner blob, in order; keys player.NAME in the data file. */
    private static final String[] PLAYER_INTS = { "speed", "unused1", "defense", "mp", "attack",
        "strength", "mapWidth", "mapHeight", "rawSpeed", "mpRegen", "hitRate", "moveX", "speed2",
        "evadeRate", "critRate", "headId", "hairId", "bodyId", "weaponId", "shieldId", "coatId",
        "pantsId", "shoesId", "glovesId", "capeId", "strength2", "agility2", "vitality", "intellect",
        "dexterity", "luck2", "level2", "experience", "bonusHp", "bonusMp", "bonusAttack",
        "bonusDefense", "bonusMagic", "bonusSpeed", "bonusAgility", "bonusLuck", "bonusEvade",
        "intelligence", "wisdom", "stamina", "resistance", "strength1", "agility", "luck", "charm",
        "equipAttack", "equipDefense", "equipSpeed", "moveY" };

    private final ServerSocket server;
    private final HttpServer http;
    private final Properties data = new Properties();
    private final File dataDir;
    /** Characters of the one account: name,b1,b2,b3,level,top,bottom,accessory,hat,weapon,shield,label. */
    private final List<String[]> characters = new ArrayList<>();
    /** The character that entered the game (16-15): the speaker of the chat echo. */
    private String[] entered;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public GameServer(int port) throws IOException {
        this(port, 0, new File(System.getProperty("college.server.data", DEFAULT_DATA)));
    }

    public GameServer(int port, int httpPort, File dataFile) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data.load(r);
        }
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        for (String row : rows("character.")) {
            characters.add(row.split(",", -1));
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        server = new ServerSocket(port, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::onHttp);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** The address the server list hands the client for the socket connection. */
    public String socketUrl() {
        return "socket://127.0.0.1:" + getPort();
    }

    /** NetworkManager.serverUrl's stand-in: the address list (GET) and HTTP packets (POST). */
    public String httpUrl() {
        return "http://127.0.0.1:" + getHttpPort() + "/";
    }

    /** Sets the properties NetworkManager reads for its addresses, all pointing here. */
    public void pointClient() {
        System.setProperty("college.server.url", httpUrl());
        System.setProperty("college.socket.url", socketUrl());
        System.setProperty("college.proxy.host", "127.0.0.1:" + getHttpPort());
    }

    /** "module-command" of each request received, in order (for tests that check what was sent). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public GameServer start() {
        http.start();
        Thread t = new Thread(this::acceptLoop, "game-server-stand-in");
        t.setDaemon(true);
        t.start();
        return this;
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        server.close();
    }

    public static void main(String[] args) throws Exception {
        GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 23456,
                args.length > 1 ? Integer.parseInt(args[1]) : 8110,
                new File(args.length > 2 ? args[2] : DEFAULT_DATA)).start();
        System.out.println("-Dcollege.server.url=" + s.httpUrl() + " -Dcollege.socket.url=" + s.socketUrl()
                + " -Dcollege.proxy.host=127.0.0.1:" + s.getHttpPort());
        Thread.currentThread().join();
    }

    // ---- transport ----

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "game-server-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] reply = answerFrame(in, 0);
                if (reply.length > 0) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    private void onHttp(HttpExchange ex) throws IOException {
        byte[] body;
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream replies = new ByteArrayOutputStream();
            DataInputStream in = new DataInputStream(ex.getRequestBody());
            try {
                while (true) {
                    replies.write(answerFrame(in, 1));
                }
            } catch (EOFException end) {
                // all frames of this request read
            }
            body = replies.toByteArray();
        } else {
            body = serverList().getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * Reads one frame (PacketChannel/HttpPacketClient writeLoop/writePacket) and returns the reply
     * frame, or no bytes when nothing answers. A socket URL with "#session" first sends 8 bytes
     * (short 0x4830 + version, int, short); they are skipped.
     */
    private byte[] answerFrame(DataInputStream in, int session) throws IOException {
        byte[] head = new byte[18];
        in.readFully(head, 0, 4);
        if (head[0] == 0x48 && (head[1] & 0xF0) == 0x30) {
            in.readFully(new byte[4]);
            in.readFully(head, 0, 4);
        }
        in.readFully(head, 4, 14);
        for (int i = 0; i < MAGIC.length; i++) {
            if (head[i] != MAGIC[i]) {
                throw new IOException("not a packet frame");
            }
        }
        DataInputStream h = new DataInputStream(new ByteArrayInputStream(head, 8, 10));
        int requestId = h.readInt();
        int length = h.readInt();
        int count = h.readShort();
        byte[] payload = new byte[length - 18];
        in.readFully(payload);
        in.readByte(); // checksum, not checked (the client checks none either)
        List<Reply> replies = new ArrayList<>();
        int off = 0;
        for (int i = 0; i < count; i++) {
            int size = ((payload[off + 3] & 0xFF) << 24 | (payload[off + 4] & 0xFF) << 16
                    | (payload[off + 5] & 0xFF) << 8 | payload[off + 6] & 0xFF) & 0xFFFFFF;
            Request r = new Request(payload, off, size);
            requests.add(r.module + "-" + r.command);
            replies.addAll(answer(r));
            off += size;
        }
        return replies.isEmpty() ? new byte[0] : frame(session, requestId, replies);
    }

    private static byte[] frame(int session, int requestId, List<Reply> replies) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (Reply r : replies) {
            payload.write(r.toBytes());
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.write(MAGIC);
        out.writeInt(session);
        out.writeInt(requestId);
        out.writeInt(18 + payload.size());
        out.writeShort(replies.size());
        payload.writeTo(out);
        byte sum = 0;
        for (byte x : b.toByteArray()) {
            sum ^= x;
        }
        out.writeByte(sum);
        return b.toByteArray();
    }

    // ---- answers ----

    /** The address list: the data file's server.N rows, ${socket} and ${http} filled in. */
    String serverList() {
        return String.join("\n", rows("server.")).replace("${socket}", socketUrl()).replace("${http}", httpUrl());
    }

    /**
     * The answers, by module-command. Each reply has the module and command that the client's
     * onPacket waits for; the items are in the order it reads them. Unknown requests get none.
     */
    synchronized List<Reply> answer(Request r) throws IOException {
        List<Reply> out = new ArrayList<>();
        switch (r.module << 8 | r.command) {
            case 16 << 8 | 1: // register: username, password, ...
                out.add(new Reply(16, 2).str(r.str(0)).str(r.str(1)));
                break;
            case 16 << 8 | 3: // quick register: a new account
                out.add(new Reply(16, 4).str(text("account.name", "guest")).str(text("account.password", ""))
                        .str(characters.isEmpty() ? "" : characters.get(0)[0]));
                break;
            case 16 << 8 | 5: { // account login: userId, sign, title, userId, version, channel, build, 6
                String user = r.str(0).isEmpty() ? text("account.name", "guest") : r.str(0);
                out.add(new Reply(16, 6).i(num("account.index", 1)).str(user).str(text("account.password", ""))
                        .str("").i(0).i(0).bool(false).bool(false));
                break;
            }
            case 16 << 8 | 11: // character list
                out.add(characterList());
                break;
            case 16 << 8 | 9: { // create: name, byte sex (1 boy, 2 girl), byte, byte
                String name = r.str(0).trim();
                if (name.isEmpty() || find(name) != null) {
                    out.add(Reply.error(16, 9, 1, name.isEmpty() ? "请输入角色名。" : "角色名已存在。"));
                    break;
                }
                String[] row = text("character.new", ",1,0,0,0,1,1,0,-1,-1,-1,").split(",", -1);
                row[0] = name;
                row[1] = String.valueOf(r.num(1));
                row[2] = String.valueOf(r.num(2));
                row[3] = String.valueOf(r.num(3));
                characters.add(row);
                out.add(new Reply(16, 10));
                out.add(characterList());
                break;
            }
            case 16 << 8 | 13: { // delete: name
                String[] row = find(r.str(0));
                if (row == null) {
                    out.add(Reply.error(16, 13, 1, "角色不存在。"));
                    break;
                }
                characters.remove(row);
                out.add(new Reply(16, 14));
                out.add(characterList());
                break;
            }
            case 16 << 8 | 15: { // enter the game: name
                String[] row = find(r.str(0));
                if (row == null) {
                    out.add(Reply.error(16, 15, 1, "角色不存在。"));
                    break;
                }
                entered = row;
                out.add(player(row));
                out.add(new Reply(16, 19).bool(false));
                break;
            }
            case 17 << 8 | 11: { // map data: title, short map id, int area index
                String area = data.getProperty("map." + r.num(1));
                out.add(new Reply(17, 12).s((short) r.num(1)).bytes(area == null ? new byte[0] : file(area)));
                break;
            }
            case 17 << 8 | 33: // position: int stage, short location, short x, short y[, int area]
                out.add(new Reply(17, 13).s((short) r.num(1)).s((short) r.num(2)).s((short) r.num(3)));
                break;
            case 19 << 8 | 1: // chat (ChatScreen): id, name, channel, target, text, item, item type, task, 0
                // echoed to the sender as ChatMessageReceiver reads it, spoken by the entered character
                out.add(new Reply(19, 1).i(entered == null ? -1 : characters.indexOf(entered) + 1)
                        .str(entered == null ? "" : entered[0]).i(r.num(2)).str(r.str(3)).str(r.str(4))
                        .i(r.num(5)).i(r.num(6)).i(r.num(7)));
                break;
            case 17 << 8 | 65: // career choice (CareerSelectState): int profession
                out.add(new Reply(17, 66).str("职业选择成功。"));
                break;
            case 17 << 8 | 76: // camp choice (CollegeSelectPage): int camp
                out.add(new Reply(17, 77).str("阵营选择成功。"));
                break;
            case 18 << 8 | 25: // the player's 120-byte settings block (MapData.commit)
                out.add(new Reply(18, 26));
                break;
            case 29 << 8 | 13: { // instance list (CopyListScene): the data file's instance.N rows
                List<String> list = rows("instance.");
                int[] ids = new int[list.size()];
                String[] names = new String[ids.length], texts = new String[ids.length];
                short[] maps = new short[ids.length], xs = new short[ids.length], ys = new short[ids.length];
                for (int k = 0; k < ids.length; k++) {
                    String[] f = list.get(k).split(",", -1);
                    ids[k] = Integer.parseInt(f[0].trim());
                    names[k] = f[1];
                    texts[k] = f[2];
                    maps[k] = Short.parseShort(f[3].trim());
                    xs[k] = Short.parseShort(f[4].trim());
                    ys[k] = Short.parseShort(f[5].trim());
                }
                out.add(new Reply(29, 14).ints(ids).strs(names).strs(texts).shorts(maps).shorts(xs).shorts(ys));
                break;
            }
            case 17 << 8 | 22: { // image by id: the data file's image.ID files, or no answer
                String names = data.getProperty("image." + r.num(0));
                if (names != null) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    DataOutputStream d = new DataOutputStream(b);
                    String[] list = names.split(",");
                    d.writeByte(list.length);
                    for (String n : list) {
                        byte[] f = file(n.trim());
                        d.writeUTF(new File(n.trim()).getName());
                        d.writeInt(f.length);
                        d.write(f);
                    }
                    out.add(new Reply(17, 23).i(r.num(0)).bytes(b.toByteArray()));
                }
                break;
            }
            default: // 64-1 ping and 64-2 goodbye are one-way; anything else is not known here
                break;
        }
        return out;
    }

    private Reply characterList() {
        int n = characters.size();
        String[] names = new String[n];
        String[] labels = new String[n];
        byte[][] b = new byte[6][n];
        int[][] ids = new int[4][n];
        for (int i = 0; i < n; i++) {
            String[] c = characters.get(i);
            names[i] = c[0];
            b[0][i] = Byte.parseByte(c[1].trim());
            b[1][i] = Byte.parseByte(c[2].trim());
            b[2][i] = Byte.parseByte(c[3].trim());
            ids[0][i] = Integer.parseInt(c[4].trim());
            b[3][i] = Byte.parseByte(c[5].trim());
            b[4][i] = Byte.parseByte(c[6].trim());
            b[5][i] = Byte.parseByte(c[7].trim());
            ids[1][i] = Integer.parseInt(c[8].trim());
            ids[2][i] = Integer.parseInt(c[9].trim());
            ids[3][i] = Integer.parseInt(c[10].trim());
            labels[i] = c.length > 11 ? c[11] : "";
        }
        return new Reply(16, 12).i(n).strs(names).bytes(b[0]).bytes(b[1]).bytes(b[2]).strs(labels).ints(ids[0])
                .bytes(b[3]).bytes(b[4]).bytes(b[5]).ints(ids[1]).ints(ids[2]).ints(ids[3]);
    }

    /** 16-16, read by PlayerCharacter.readFrom: the chosen character with the data file's player.* values. */
    private Reply player(String[] row) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(Byte.parseByte(row[1].trim())); // 1 boy, else girl (the walk sheet)
        d.writeByte(Byte.parseByte(row[2].trim()));
        d.writeByte(Byte.parseByte(row[3].trim()));
        for (String key : PLAYER_INTS) {
            d.writeInt(num("player." + key, 0));
        }
        for (String key : new String[] { "frameWidth", "frameHeight", "unused2", "hotspotX", "hotspotY" }) {
            d.writeShort(num("player." + key, 0));
        }
        d.writeUTF(text("player.title2", ""));
        d.writeUTF(text("player.nickname2", ""));
        d.writeInt(0);
        d.writeUTF(text("player.title", ""));
        d.writeByte(num("player.vipLevel", 0));
        // empty lists and absent parts, in readFrom's order: buffs, quests (byte counts), items,
        // zoneList, spells (short counts), effects, units, groups, zones, portals (byte counts),
        // skeleton, weapon (flag bytes, 0 = absent), statusEffects (byte count)
        d.write(new byte[16]);
        // MapData's 120 settings bytes: the client's own defaults (short 200 at 49, 50 at 51),
        // then player.setting.OFFSET=BYTE from the data file (60..72 are the tutorial steps)
        byte[] settings = new byte[120];
        settings[50] = (byte) 200;
        settings[52] = 50;
        for (int i = 0; i < settings.length; i++) {
            settings[i] = (byte) num("player.setting." + i, settings[i]);
        }
        d.write(settings);
        return new Reply(16, 16).i(characters.indexOf(row) + 1).str(row[0])
                .s((short) num("player.location", 16)).s((short) num("player.x", 0)).s((short) num("player.y", 0))
                .i(num("player.mapType", 0)).i(0).bytes(b.toByteArray());
    }

    // ---- data file ----

    private String[] find(String name) {
        for (String[] c : characters) {
            if (c[0].equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Values of PREFIX.N keys, ordered by N. */
    private List<String> rows(String prefix) {
        TreeMap<Integer, String> byIndex = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.substring(prefix.length()).matches("\\d+")) {
                byIndex.put(Integer.parseInt(key.substring(prefix.length())), data.getProperty(key));
            }
        }
        return new ArrayList<>(byIndex.values());
    }

    private String text(String key, String dflt) {
        return data.getProperty(key, dflt);
    }

    private int num(String key, int dflt) {
        String v = data.getProperty(key);
        return v == null ? dflt : Integer.parseInt(v.trim());
    }

    /** A file named in the data file, relative to the data file's folder. */
    private byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir, name).toPath());
    }

    // ---- packets ----

    /** One request packet (unnamed.Packet as the client writes it), its items decoded in order. */
    static final class Request {
        final int flags;
        final int module;
        final int command;
        final List<Object> items = new ArrayList<>();

        Request(byte[] buf, int off, int size) throws IOException {
            flags = buf[off];
            module = buf[off + 1];
            command = buf[off + 2];
            int count = buf[off + 7] & 0xFF;
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, off + 8, size - 8));
            for (int i = 0; i < count; i++) {
                int type = in.readUnsignedByte();
                switch (type) {
                    case 1: items.add((int) in.readByte()); break;
                    case 2: items.add(in.readByte() != 0 ? 1 : 0); break;
                    case 3: items.add((int) in.readShort()); break;
                    case 4: items.add(in.readInt()); break;
                    case 5: items.add(in.readLong()); break;
                    case 6: items.add(in.readUTF()); break;
                    case 129: {
                        byte[] v = new byte[in.readInt()];
                        in.readFully(v);
                        items.add(v);
                        break;
                    }
                    case 132: {
                        int[] v = new int[in.readUnsignedShort()];
                        for (int k = 0; k < v.length; k++) {
                            v[k] = in.readInt();
                        }
                        items.add(v);
                        break;
                    }
                    default:
                        throw new IOException("unknown item type " + type);
                }
            }
        }

        String str(int i) {
            return i < items.size() && items.get(i) instanceof String ? (String) items.get(i) : "";
        }

        int num(int i) {
            return i < items.size() && items.get(i) instanceof Number ? ((Number) items.get(i)).intValue() : 0;
        }
    }

    /** One reply packet, written the way unnamed.Packet reads it. */
    static final class Reply {
        private final int module;
        private final int command;
        private int flags;
        private int count;
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(buf);

        Reply(int module, int command) {
            this.module = module;
            this.command = command;
        }

        /** The protocol's error reply (flag 1, int code, message), as PacketChannel.notifyTimeout builds it. */
        static Reply error(int module, int command, int code, String message) {
            Reply r = new Reply(module, command).i(code).str(message);
            r.flags = 1;
            return r;
        }

        private Reply item(int type) throws IOException {
            out.writeByte(type);
            count++;
            return this;
        }

        Reply bool(boolean v) {
            try { item(2).out.writeByte(v ? 1 : 0); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Reply s(short v) {
            try { item(3).out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Reply i(int v) {
            try { item(4).out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Reply str(String v) {
            try { item(6).out.writeUTF(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Reply bytes(byte[] v) {
            try {
                item(129).out.writeInt(v.length);
                out.write(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Reply ints(int[] v) {
            try {
                item(132).out.writeShort(v.length);
                for (int x : v) {
                    out.writeInt(x);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** A short array: type byte (0x80 | 3), short count, the shorts. */
        Reply shorts(short[] v) {
            try {
                item(0x83).out.writeShort(v.length);
                for (short x : v) {
                    out.writeShort(x);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** A string array: type byte (0x80 | 6), short count, each string as writeUTF. */
        Reply strs(String[] v) {
            try {
                item(0x86).out.writeShort(v.length);
                for (String x : v) {
                    out.writeUTF(x);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** flags, module, command, int length of the whole packet, item count, items. */
        byte[] toBytes() {
            byte[] items = buf.toByteArray();
            int length = 8 + items.length;
            byte[] p = new byte[length];
            p[0] = (byte) flags;
            p[1] = (byte) module;
            p[2] = (byte) command;
            p[3] = (byte) (length >> 24);
            p[4] = (byte) (length >> 16);
            p[5] = (byte) (length >> 8);
            p[6] = (byte) length;
            p[7] = (byte) count;
            System.arraycopy(items, 0, p, 8, items.length);
            return p;
        }
    }
}
