/*
 * Lets the user pick security questions, enter answers and submit them to the server. onEnter
 * shows a form holding only a prompt entry, sends a module 29 command 15 request and starts a wait
 * animation. A command 16 reply supplies the question list and either rebuilds the form or, when
 * protection is already set, drops it and shows a notice. update validates each question row on
 * save and sends id and answer pairs as command 17, or drops the form on back. With the form null
 * and no dialog open, the screen finishes, and flagged replies matching the latest request show
 * the server's error text.
 */
package unnamed;

/**
 * 密保设置窗口
 *
 * 功能说明：
 * - 用于用户设置密码保护问题和答案
 * - 支持设置多个问题和对应答案
 * - 提供表单界面，让用户选择问题并输入答案
 * - 向服务器发送和接收密保设置信息
 * - 界面交互：包括问题选择、答案输入框、保存和返回按钮
 * - 使用等待动画，在网络请求时给用户反馈
 */
public final class PasswordProtectionWindow extends BaseScreen {

    /**
     * Overwritten by each NetworkManager.send, in onEnter and on save, so onPacket treats a
     * flagged reply as this screen's error only when it answers the most recent request.
     */
    private int pendingRequestId; // 待处理的网络请求ID
    private SecurityQuestionPage passwordForm; // 密保设置表单界面
    /**
     * Index 0 always holds the prompt text rather than a question, so server questions start at
     * index 1 and a dropdown index maps straight into questionIds.
     */
    private String[] questionTexts; // 问题描述数组，供用户选择
    private int[] questionIds; // 问题ID数组，与questionTexts一一对应
    private AnimationCursor waitAnimation; // 等待网络请求时的动画显示

    public PasswordProtectionWindow() {
        super(false, true, true);
    }

    @Override
    public final void update() {
        if (this.passwordForm != null) {
            // 更新密保表单的逻辑和状态
            this.passwordForm.update();

            // 处理用户操作：保存密保设置或返回上一页
            switch (this.passwordForm.getParent().takeResult()) {
                case -3: {
                    // 用户点击保存按钮，验证并提交密保设置
                    boolean isValid = true;
                    // The packet is built first and sent only if every row passes. The form's
                    // children come in groups of four, with the dropdown at offset 1 and the text
                    // input at offset 3, so eight children give rows j = 0 and j = 4 and two id
                    // and answer pairs written in row order.
                    Packet requestPacket = new Packet((byte) 29, (byte) 17);

                    // 逐个验证每个问题的设置是否有效
                    for (int j = 0; j < this.passwordForm.getChildren().length; j += 4) {
                        // 获取用户选择的问题索引和输入的答案
                        int selectedQuestionIndex =
                                ((DropdownList) this.passwordForm.getChildren()[j + 1]).findSelectedIndex();
                        String userAnswer = ((TextInputWidget) this.passwordForm.getChildren()[j + 3]).text;

                        // 验证用户选择的问题是否有效
                        if (selectedQuestionIndex <= 0 || selectedQuestionIndex >= this.questionIds.length) {
                            // Index 0 is the prompt entry, so an unchosen dropdown fails here, as
                            // does any index at or past questionIds.length. Before the command 16
                            // reply arrives the array holds only index 0, so every save is
                            // rejected.
                            isValid = false;
                            this.uiState.connection = new TimedDialog("系统提示", "请选择提示问题。");
                            // Stopping at the first bad row keeps a single dialog on screen and
                            // leaves the half-built packet unsent.
                            break;
                        }

                        // 验证用户输入的答案是否有效（不能为空或全为空格）
                        if (userAnswer == null || ("".equals(userAnswer.trim()))) {
                            isValid = false;
                            this.uiState.connection = new TimedDialog("系统提示", "填写的答案无效，不能全部为空格或者是特殊符号。");
                            break;
                        }

                        // 将问题ID和答案添加到请求包中
                        requestPacket.writeInt(this.questionIds[selectedQuestionIndex]);
                        requestPacket.writeString(userAnswer);
                    }

                    // 如果所有验证通过，发送密保设置请求
                    if (isValid) {
                        this.uiState.connection = new TimedDialog("系统提示", "正在提交密保设置，请稍候……",
                                            false, 30000);
                        // Storing the new id lets onPacket match an error reply to this submission
                        // instead of the earlier question request.
                        this.pendingRequestId = NetworkManager.send(requestPacket);
                    }
                    break;
                }
                case -2:
                    // 用户点击返回按钮，退出密保设置界面
                    this.passwordForm = null;
                    break;
            }
        } else if (this.uiState.connection == null) {
            this.uiState.finished = true;
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // A flagged packet answering the latest request is read as an int code plus a message and
        // handled here, before the module check below.
        if (packet.hasFlag() && packet.requestId == pendingRequestId) {
            packet.ready = true;

            int errorCode = packet.readInt();
            String errorMessage = packet.readString();

            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("系统提示", errorMessage);
            this.waitAnimation = null;
            new StringBuilder().append("error: ").append(packet.module).append("-").append(
                    packet.command > 9 ? String.valueOf(packet.command) : "0" + (int) packet.command).append(
                    ", ").append(packet.requestId).append(", code=").append(errorCode).append(", msg=").append(
                    errorMessage).toString();
            return;
        }

        if (packet.module == 29) {
            switch (packet.command) {
                case 16: {
                    packet.ready = true;

                    if (this.uiState.connection != null) {
                        this.uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }

                    boolean isPasswordProtectionSet = packet.readBoolean();
                    int[] questionIds = packet.readInts();
                    String[] questionTexts = packet.readStrings();

                    // Each array gets one extra slot for the prompt at index 0. For example, ids
                    // {5, 9} with texts {A, B} become questionIds {0, 5, 9} and questionTexts
                    // {prompt, A, B}, so choosing dropdown index 2 sends id 9.
                    this.questionIds = new int[questionIds.length + 1];
                    this.questionTexts = new String[questionTexts.length + 1];
                    this.questionTexts[0] = "请选择一个问题";
                    System.arraycopy(questionIds, 0, this.questionIds, 1, questionIds.length);
                    System.arraycopy(questionTexts, 0, this.questionTexts, 1, questionTexts.length);

                    // With protection already set, the form is dropped so the next update can
                    // finish the screen once this notice is gone.
                    if (isPasswordProtectionSet) {
                        this.updatable = true;
                        this.uiState.connection = new TimedDialog("系统提示",
                                "你已经设置了密码保护，无需重复设置；返回登录界面可找回密码；如需帮助，请联系客服");
                        this.passwordForm = null;
                        this.waitAnimation = null;
                        return;
                    }

                    this.passwordForm = new SecurityQuestionPage(
                            new FormWindow("密保设置", "保存", "返回"), this.questionTexts);
                    this.waitAnimation = null;
                    return;
                }
                case 18: {
                    packet.ready = true;

                    if (this.uiState.connection != null) {
                        this.uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                    }

                    // 状态码读出后不使用
                    packet.readInt();
                    String statusMessage = packet.readString();

                    // passwordForm is kept here, so after the status text the user can still edit
                    // and save again.
                    this.uiState.connection = new TimedDialog("系统提示", statusMessage);
                    return;
                }
            }
        }
    }

    /**
     * 绘制密保表单及等待动画
     *
     * @param graphics 屏幕图形上下文，用于绘制界面元素
     */
    @Override
    public final void onInput(ScreenGraphics graphics) {
        // The form is drawn first, so the wait animation drawn after it appears on top.
        if (this.passwordForm != null) {
            this.passwordForm.getParent().onInput(graphics);
        }

        if (this.waitAnimation != null) {
            this.waitAnimation.nextFrame();
            this.waitAnimation.draw(graphics, this.waitAnimation.stride, this.waitAnimation.limit);
        }

    }

    /**
     * 将输入转交给密保表单处理
     *
     * @param itemIds 输入数据数组
     */
    @Override
    public final void onTouch(int[] itemIds) {
        if (this.passwordForm != null) {
            this.passwordForm.onTouch(itemIds);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 is set here and reset to 0 in onExit, so the two calls bracket the screen's
        // lifetime.
        GameGlobals.currentWorld.setStance(1);

        // Placeholder arrays holding only the prompt give the form and the save validation usable
        // arrays before the question list arrives.
        this.questionIds = new int[]{0};
        this.questionTexts = new String[]{"请选择一个问题"};
        this.passwordForm = new SecurityQuestionPage(new FormWindow("密保设置", "保存", "返回"),
                                               this.questionTexts);

        this.pendingRequestId = NetworkManager.send(new Packet((byte) 29, (byte) 15));

        // The animation is built only if absent. Its y is (screenHeight - 30) >> 1 because
        // subtraction binds tighter than the shift, so a 320 pixel screen gives 145, while x is
        // half the screen width.
        if (this.waitAnimation == null) {
            SimpleSprite sprite = ImageManager.loadTile("waiting.apg");
            this.waitAnimation =
                    new AnimationCursor(sprite, 0,
                                              DeviceEnv.screenWidth >> 1,
                                              DeviceEnv.screenHeight - 30 >> 1, true);
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.passwordForm != null) {
            this.passwordForm.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
