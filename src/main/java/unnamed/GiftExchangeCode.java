/*
 * Collects one gift code, submits it to the server and shows the server's reply in a dialog.
 * update polls the form each frame. On confirm with a non-empty code, it drops the form, raises a
 * waiting dialog and sends the request under module 18, command 60, remembering its id. onPacket
 * swaps the waiting dialog for the error message of a flagged packet with that id, or for the text
 * of the command 61 reply. The screen finishes once the form is closed and uiState.connection is
 * null.
 */
package unnamed;

/**
 * 礼包兑换码窗口.
 */
public final class GiftExchangeCode extends BaseScreen {
    /** 请求ID. */
    private int requestId;

    /** 兑换输入表单. */
    private ExchangeCodePanel giftView;

    public GiftExchangeCode() {
        super(true, true, true);
    }

    @Override
    public void onEnter() {
        // 创建兑换视图
        FormWindow form;

        form = new FormWindow("礼包兑换", "确定", "返回", 220, 100);
        giftView = new ExchangeCodePanel(form);
    }

    @Override
    public void onExit() {
    }
    
    public void update() {
        // 更新——
        int result;
        
        // 处理各种返回值——
        if (giftView != null) {
            giftView.update();
            
            // “输入完毕”——（-3：确定，-2：返回）
            result = giftView.getParent().takeResult();
            // Only -3 and -2 act; any other value, such as no pending result, leaves the form as
            // it is for the next frame.
            if (result == -3) {
                String code;
                
                // 获取输入的信息——
                code = ((TextInputWidget)giftView.getChildren()[0]).text;
                // An empty code keeps the form open without sending anything.
                if ("".equals(code)) {
                    return;
                }
                
                // 关闭界面——
                giftView = null;
                
                // 显示连接中提示——
                uiState.connection = new TimedDialog("系统提示", "正在提交礼包兑换码，请稍候……", false, 30000);

                // 发送请求数据包——
                Packet packet = new Packet((byte) 18, (byte) 60);
                packet.writeString(code);
                // The returned id is what onPacket compares flagged packets against.
                requestId = NetworkManager.send(packet);
            } else if (result == -2) {
                // 关闭界面——
                giftView = null;
            }
        } else if (uiState.connection == null) {
            uiState.finished = true;
        }
    }
    
    public void onInput(ScreenGraphics g) {
        if (giftView != null) {
            giftView.getParent().onInput(g);
        }
    }
    
    public void onKey(int key) {
        if (giftView != null) {
            giftView.onKey(key);
        }
    }
    
    public void onTouch(int[] keys) {
        if (giftView != null) {
            giftView.onTouch(keys);
        }
    }
    
    public void onPacket(Packet packet) {
        // 对于错误数据包，显示错误信息——
        int code;
        String msg;

        if (packet.hasFlag() && packet.requestId == requestId) {
            // 获取数据包——
            packet.ready = true;
            code = packet.readInt();
            msg = packet.readString();
            
            // 对话框伪模态——
            if (uiState.connection != null) {
                // Hides the waiting dialog and releases the image keyed by this string before the
                // error dialog replaces it.
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            // 显示错误提示信息——
            uiState.connection = new TimedDialog("系统提示", msg);
            
            // 调试——
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command<=9 ? "0"+packet.command : packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
        } else if (packet.module == 18) {
            switch (packet.command) {
            // Unlike the error branch, this reply is accepted without checking requestId.
            case 61:
                // 获取兑换礼包码应答 ——
                packet.ready = true;
                
                // 对话框伪模态——
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }

                // This reply carries an int before its message, whereas the command 63 reply in
                // AccountGiftExchange starts directly with the string.
                packet.readInt();   // 跳过消息代码
                msg = packet.readString();

                // 显示提示信息——
                uiState.connection = new TimedDialog("系统提示", msg);
                break;
            }
        }
    }
}
