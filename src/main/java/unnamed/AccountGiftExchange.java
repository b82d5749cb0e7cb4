/*
 * Collects a beta account and a code in a two-field form, submits them to the server and shows the
 * server's answer in a dialog. onEnter builds the form, and update polls it each frame. On confirm
 * with both fields filled, update drops the form, raises a waiting dialog and sends the request,
 * keeping its id. onPacket later replaces the waiting dialog with either the error text of a
 * flagged packet carrying that id or the message of the module 18, command 63 reply. Once the form
 * is gone and uiState.connection is null, update marks the screen finished.
 */
package unnamed;

/**
 * 内测账号礼包兑换窗口.
 */
public final class AccountGiftExchange extends BaseScreen {
    /** 请求ID. */
    private int requestId;

    /** 兑换输入表单. */
    private BetaAccountPanel exchangeView;

    public AccountGiftExchange() {
        super(true, true, true);
    }

    @Override
    public void onEnter() {
        // 创建兑换视图
        FormWindow form;

        form = new FormWindow("礼包兑换", "确定", "返回", 220, 170);
        exchangeView = new BetaAccountPanel(form);
    }

    @Override
    public void onExit() {
    }
    
    @Override
    public void update() {
        // 更新——
        int result;
        
        // 处理各种返回值——
        if (exchangeView != null) {
            exchangeView.update();
            
            // “输入完毕”——（-3：确定，-2：返回）
            result = exchangeView.getParent().takeResult();
            if (result == -3) {
                String account, code;
                
                // 获取输入的信息——
                account = ((TextInputWidget)exchangeView.getChildren()[0]).text;
                code = ((TextInputWidget)exchangeView.getChildren()[1]).text;
                // An empty account or code leaves the form open and sends nothing; the confirm
                // result has already been taken, so the user must press confirm again.
                if ("".equals(account) || "".equals(code)) {
                    return;
                }
                
                // 关闭界面——
                exchangeView = null;
                
                // 显示连接中提示——
                uiState.connection = new TimedDialog("系统提示", "正在提交内测帐号兑换礼包，请稍候……", false, 30000);
                // 发送请求数据包——
                Packet packet = new Packet((byte) 18, (byte) 62);
                // The payload is the two strings in this order, account first and code second.
                packet.writeString(account);
                packet.writeString(code);
                // Only the id of the latest request is kept, so onPacket matches flagged packets
                // against this send alone.
                requestId = NetworkManager.send(packet);
            } else if (result == -2) {
                // 关闭界面——
                exchangeView = null;
            }
        } else if (uiState.connection == null) {
            uiState.finished = true;
        }
    }
    
    @Override
    public void onInput(ScreenGraphics g) {
        if (exchangeView != null) {
            exchangeView.getParent().onInput(g);
        }
    }
    
    @Override
    public void onKey(int key) {
        if (exchangeView != null) {
            exchangeView.onKey(key);
        }
    }
    
    @Override
    public void onTouch(int[] keys) {
        if (exchangeView != null) {
            exchangeView.onTouch(keys);
        }
    }
    
    @Override
    public void onPacket(Packet packet) {
        int code;
        String msg;
        
        // 对于错误数据包，显示错误信息——
        if (packet.hasFlag() && packet.requestId == requestId) {
            // 获取数据包——
            packet.ready = true;
            // The error payload is an int code followed by the message string, read in that order.
            code = packet.readInt();
            msg = packet.readString();
            
            // 对话框伪模态——
            if (uiState.connection != null) {
                // The waiting dialog is hidden and the image keyed by this string released before
                // the new dialog takes its place in uiState.connection.
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            // 显示错误提示信息——
            uiState.connection = new TimedDialog("系统提示", msg);
            
            // 调试——
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command<=9 ? "0"+packet.command : packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
        } else if (packet.module == 18) {
            switch (packet.command) {
            // The success reply is not checked against requestId, so any module 18, command 63
            // packet reaching this screen is shown.
            case 63:
                // 获取内测账号兑换礼包应答 ——
                packet.ready = true;
                
                // 对话框伪模态——
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }

                msg = packet.readString();

                // 显示提示信息——
                uiState.connection = new TimedDialog("系统提示", msg);
                break;
            }
        }
    }
}
