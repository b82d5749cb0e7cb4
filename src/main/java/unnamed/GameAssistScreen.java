/*
 * Fetches game-assist text from the server and shows it in a paged text view. onEnter opens an
 * empty page, shows a waiting dialog and sends a module 29, command 7 request. The command 8 reply
 * replaces the page with the received text, or with a fixed notice when the text is empty. A
 * flagged reply to the same request shows its message instead. Closing the page and then clearing
 * any dialog finishes the screen.
 */
package unnamed;

public final class GameAssistScreen extends BaseScreen {
   private int requestId;
   private TextPagerPage assistPanel;

   public GameAssistScreen() {
      super(false, true, true);
   }

   @Override
   public final void update() {
      if(this.assistPanel != null) {
         this.assistPanel.update();
         // Any result from the page's window closes it.
         if(this.assistPanel.getParent().takeResult() != -1) {
            this.assistPanel = null;
         }
      } else {
         // The screen ends only after the page is closed and no dialog remains.
         if(this.uiState.connection == null) {
            this.uiState.finished = true;
         }

      }
   }

   @Override
   public final void onPacket(Packet packet) {
      // A flagged reply matching the stored request id carries a code and message, which replace
      // the waiting dialog.
      if(packet.hasFlag() && packet.requestId == this.requestId) {
         packet.ready = true;
         int code = packet.readInt();
         String message = packet.readString();
         if(this.uiState.connection != null) {
            this.uiState.connection.hidden = true;
            ImageManager.release("2130837506");
         }

         this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", message);
         StringBuilder builder = (new StringBuilder()).append("error: ").append(packet.module).append("-");
         String text = packet.command > 9?String.valueOf(packet.command):"0" + packet.command;
         text = builder.append(text).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(message).toString();
      } else if(packet.module == 29 && packet.command == 8) {
         packet.ready = true;
         if(this.uiState.connection != null) {
            this.uiState.connection.hidden = true;
            ImageManager.release("2130837506");
         }

         String content = packet.readString();
         // An empty reply gets a fixed notice instead of a blank page.
         if(content.equals("")) {
            this.assistPanel = new TextPagerPage(new FormWindow("\u6e38\u620f\u52a9\u624b", (String)null, "\u8fd4\u56de"), "\u6b64\u7b49\u7ea7\u6ca1\u6709\u6e38\u620f\u52a9\u624b");
         } else {
            this.assistPanel = new TextPagerPage(new FormWindow("\u6e38\u620f\u52a9\u624b", (String)null, "\u8fd4\u56de"), content);
         }
      }

   }

   @Override
   public final void onInput(ScreenGraphics g) {
      if(this.assistPanel != null) {
         this.assistPanel.getParent().onInput(g);
      }

   }

   @Override
   public final void onTouch(int[] keys) {
      if(this.assistPanel != null) {
         this.assistPanel.onTouch(keys);
      }

   }

   @Override
   public final void onEnter() {
      // The empty page stays visible until the reply replaces it.
      this.assistPanel = new TextPagerPage(new FormWindow("\u6e38\u620f\u52a9\u624b", (String)null, "\u8fd4\u56de"), "");
      this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u52a0\u8f7d\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
      Packet request = new Packet((byte)29, (byte)7);
      this.requestId = NetworkManager.send(request);
   }

   @Override
   public final void onKey(int code) {
      if(this.assistPanel != null) {
         this.assistPanel.onKey(code);
      }

   }

   @Override
   public final void onExit() {
      GameGlobals.currentWorld.setStance(0);
   }
}
