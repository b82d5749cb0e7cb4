/*
 * Lists the player's customer-service questions with their answers and lets the player send a new
 * one. onEnter builds the list panel and asks for the list. update routes each panel's button
 * results: it opens the ask page over the list and drops it on back. onPacket fills the list from
 * reply 10 and closes the ask page on reply 12. requestId ties the waiting dialog to the reply it
 * waits for, and touch and keys go to the ask page while it is open, otherwise to the list.
 */
package unnamed;

/**
 * Window 101 ("customerservice", 客户服务 in the system menu): the player's questions with the
 * service's answers (FeedbackPanel), and a page to ask a new one (HelpPanel). Requests are module
 * 29, the system-service module, in the two command pairs left free between game help (1 to 8)
 * and password protection (15 to 18): 9 asks for the list (reply 10: the questions, then the
 * answers, as two string arrays), 11 sends a question (reply 12: a message).
 */
public final class IssueScreen extends BaseScreen {
   private int requestId;
   private FeedbackPanel listPanel;
   private HelpPanel askPanel;

   public IssueScreen() {
      super(false, true, true);
   }

   private void requestList() {
      // The waiting dialog stays until onPacket hides it or its 30000 limit runs out; the stored
      // requestId lets onPacket match the reply to it.
      this.uiState.connection = new TimedDialog("系统提示", "正在查询客服信息，请稍候……", false, 30000);
      this.requestId = NetworkManager.send(new Packet((byte)29, (byte)9));
   }

   @Override
   public final void update() {
      if(this.askPanel != null) {
         this.askPanel.update();
         // Result -3 is the form's send button and -2 its back button; back drops only the ask
         // page, so input returns to the list.
         switch(this.askPanel.getParent().takeResult()) {
         case -3:
            String text = ((TextInputWidget)this.askPanel.getChildren()[0]).text;
            // Blank or whitespace-only text gets a prompt here and nothing is sent.
            if(text == null || "".equals(text.trim())) {
               this.uiState.connection = new TimedDialog("系统提示", "请输入您的问题。");
            } else {
               this.uiState.connection = new TimedDialog("系统提示", "正在提交问题，请稍候……", false, 30000);
               Packet request = new Packet((byte)29, (byte)11);
               request.writeString(text);
               this.requestId = NetworkManager.send(request);
            }
            break;
         case -2:
            this.askPanel = null;
         }
      } else if(this.listPanel != null) {
         this.listPanel.update();
         switch(this.listPanel.getParent().takeResult()) {
         // -3 (操作) opens the ask page; -2 (返回) closes the whole window.
         case -3:
            this.askPanel = new HelpPanel(new FormWindow("客户服务", "发送", "返回"));
            break;
         case -2:
            this.uiState.finished = true;
         }
      }
   }

   @Override
   public final void onPacket(Packet packet) {
      // A flagged packet carrying the pending request's id is read as an int, then a message,
      // which replaces the waiting dialog.
      if(packet.hasFlag() && packet.requestId == this.requestId) {
         packet.ready = true;
         packet.readInt();
         String message = packet.readString();
         if(this.uiState.connection != null) {
            this.uiState.connection.hidden = true;
            ImageManager.release("2130837506");
         }
         this.uiState.connection = new TimedDialog("系统提示", message);
      } else if(packet.module == 29) {
         if(packet.command == 10) {
            packet.ready = true;
            // The waiting dialog is hidden only when the reply carries the tracked id; the list is
            // filled either way.
            if(this.uiState.connection != null && packet.requestId == this.requestId) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }
            String[] questions = packet.readStrings();
            String[] answers = packet.readStrings();
            // Each row is {question, answer}; a question with no matching answer gets an empty
            // one, so 3 questions and 2 answers leave row 3's answer blank.
            this.listPanel.tabList.itemList.clearItems();
            for(int i = 0; i < questions.length; ++i) {
               this.listPanel.tabList.setItems(new String[]{questions[i], i < answers.length ? answers[i] : ""});
            }
         } else if(packet.command == 12) {
            packet.ready = true;
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }
            // The question is in; the ask page closes and the list is fetched again with it.
            this.askPanel = null;
            String message = packet.readString();
            // This refetch does not update requestId, so its reply fills the list and hides the
            // message dialog only if it carries the id still stored.
            NetworkManager.send(new Packet((byte)29, (byte)9));
            this.uiState.connection = new TimedDialog("系统提示", message);
         }
      }
   }

   @Override
   public final void onInput(ScreenGraphics g) {
      if(this.listPanel != null) {
         this.listPanel.getParent().onInput(g);
      }
      // Drawn after the list, so the ask page lies over it.
      if(this.askPanel != null) {
         this.askPanel.getParent().onInput(g);
      }
   }

   @Override
   public final void onTouch(int[] keys) {
      if(this.askPanel != null) {
         this.askPanel.onTouch(keys);
      } else if(this.listPanel != null) {
         this.listPanel.onTouch(keys);
      }
   }

   @Override
   public final void onEnter() {
      // Stance 1 holds while this window is open; onExit sets it back to 0.
      GameGlobals.currentWorld.setStance(1);
      this.listPanel = new FeedbackPanel(new FormWindow("客户服务", "操作", "返回"));
      requestList();
   }

   @Override
   public final void onKey(int code) {
      if(this.askPanel != null) {
         this.askPanel.onKey(code);
      } else if(this.listPanel != null) {
         this.listPanel.onKey(code);
      }
   }

   @Override
   public final void onExit() {
      GameGlobals.currentWorld.setStance(0);
   }
}
