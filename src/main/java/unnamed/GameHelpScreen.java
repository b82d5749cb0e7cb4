/*
 * Browses server-side help in three levels: a category menu, a list of entries, then a text page.
 * onEnter sends module 29, command 1, and reply 2 fills the menu and itemIds. A menu choice sends
 * command 3 with the matching itemId, and reply 4 fills the entry list and helpIds. An entry
 * choice sends command 5, and reply 6 opens the text page. update advances only the deepest open
 * level: back from the text returns to the list, back from the list to the menu, and back from the
 * menu ends the screen.
 */
package unnamed;

public final class GameHelpScreen extends BaseScreen {
   private HelpListWindow itemListPanel;
   private int requestId;
   /**
    * Parallel to the entry list rows: helpIds[i] is sent when row i is chosen.
    */
   private int[] helpIds;
   private TextPagerPage helpInfoPanel;
   private GameHelpWindow menuPanel;
   /**
    * Parallel to the menu rows, filled by reply 2.
    */
   private int[] itemIds;

   public GameHelpScreen() {
      super(false, true, true);
   }

   @Override
   public final void update() {
      if(this.helpInfoPanel != null) {
         this.helpInfoPanel.update();
         // Any result closes the text page and returns to the entry list.
         if(this.helpInfoPanel.getParent().takeResult() != -1) {
            this.helpInfoPanel = null;
         }
      } else if(this.itemListPanel != null) {
         this.itemListPanel.update();
         int selected;
         switch(this.itemListPanel.getParent().takeResult()) {
         case -3:
            // The dialog is shown before the checks; a negative selection is sent as helpIds[0].
            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u67e5\u8be2\u5e2e\u52a9\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
            selected = this.itemListPanel.list.itemList.selected;
            if(this.helpIds != null && selected < this.helpIds.length) {
               Packet request = new Packet((byte)29, (byte)5);
               request.writeInt(this.helpIds[selected < 0?0:selected]);
               this.requestId = NetworkManager.send(request);
            }
            break;
         case -2:
            // helpIds are kept and overwritten by the next reply 4.
            this.itemListPanel = null;
         }

         // A direct row pick sends the request for that row without the action key.
         if(this.itemListPanel != null && (selected = this.itemListPanel.list.takeResult()) != -1 && selected < this.helpIds.length) {
            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u67e5\u8be2\u5e2e\u52a9\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
            Packet request = new Packet((byte)29, (byte)5);
            request.writeInt(this.helpIds[selected]);
            this.requestId = NetworkManager.send(request);
         }
      } else if(this.menuPanel != null) {
         this.menuPanel.update();
         int selected;
         switch(this.menuPanel.getParent().takeResult()) {
         case -3:
            // The list window is created before the request so reply 4 has rows to fill; a
            // negative selection uses itemIds[0].
            if(this.itemIds != null && (selected = this.menuPanel.list.itemList.selected) < this.itemIds.length) {
               this.itemListPanel = new HelpListWindow(new FormWindow("\u6e38\u620f\u5e2e\u52a9", "\u64cd\u4f5c", "\u8fd4\u56de"));
               this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u67e5\u8be2\u5e2e\u52a9\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
               Packet request = new Packet((byte)29, (byte)3);
               request.writeInt(this.itemIds[selected >= 0?selected:0]);
               this.requestId = NetworkManager.send(request);
            }
            break;
         case -2:
            this.uiState.finished = true;
         }

         // Unlike the action key path, a direct pick shows no waiting dialog.
         if((selected = this.menuPanel.list.takeResult()) != -1 && selected < this.itemIds.length) {
            this.itemListPanel = new HelpListWindow(new FormWindow("\u6e38\u620f\u5e2e\u52a9", "\u64cd\u4f5c", "\u8fd4\u56de"));
            Packet request = new Packet((byte)29, (byte)3);
            request.writeInt(this.itemIds[selected]);
            this.requestId = NetworkManager.send(request);
         }
      } else {
         // Finishing waits until any dialog has been cleared.
         if(this.uiState.connection != null) {
            return;
         }

         this.uiState.finished = true;
      }

   }

   @Override
   public final void onPacket(Packet packet) {
      // A flagged reply matching the latest request replaces the waiting dialog with the server's
      // message.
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
      } else if(packet.module == 29) {
         if(packet.command == 2) {
            packet.ready = true;
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            // One menu row is added per title; with no titles a failure notice is shown.
            this.itemIds = packet.readInts();
            String[] titles;
            if((titles = packet.readStrings()).length > 0) {
               for(int i = 0; i < titles.length; ++i) {
                  // menuPanel exists here because onEnter creates it right after sending the first
                  // request.
                  this.menuPanel.list.setItems(new String[]{titles[i]});
               }
            } else {
               this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8bf7\u6c42\u5931\u8d25");
            }
         } else if(packet.command == 4) {
            packet.ready = true;
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            this.helpIds = packet.readInts();
            String[] titles = packet.readStrings();
            // Rows are filled only when ids arrived and the list is still open; otherwise a
            // failure notice is shown.
            if(this.helpIds.length > 0 && this.itemListPanel != null) {
               for(int i = 0; i < titles.length; ++i) {
                  this.itemListPanel.list.setItems(new String[]{titles[i]});
                  this.itemListPanel.list.setItemAlign(i, 1, 1);
               }
            } else {
               this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8bf7\u6c42\u5931\u8d25");
            }
         } else if(packet.command == 6) {
            packet.ready = true;
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            // The text page opens above the list and takes input until closed.
            this.helpInfoPanel = new TextPagerPage(new FormWindow("\u5e2e\u52a9\u4fe1\u606f", (String)null, "\u8fd4\u56de"), packet.readString());
         }
      }

   }

   @Override
   public final void onInput(ScreenGraphics g) {
      // Drawn in depth order so the text page ends on top.
      if(this.menuPanel != null) {
         this.menuPanel.getParent().onInput(g);
      }

      if(this.itemListPanel != null) {
         this.itemListPanel.getParent().onInput(g);
      }

      if(this.helpInfoPanel != null) {
         this.helpInfoPanel.getParent().onInput(g);
      }

   }

   @Override
   public final void onTouch(int[] keys) {
      // Touches go to the deepest open level, as in update.
      if(this.helpInfoPanel != null) {
         this.helpInfoPanel.onTouch(keys);
      } else if(this.itemListPanel != null) {
         this.itemListPanel.onTouch(keys);
      } else if(this.menuPanel != null) {
         this.menuPanel.onTouch(keys);
      }

   }

   @Override
   public final void onEnter() {
      // The request goes out before the menu exists, and reply 2 fills it later through onPacket.
      GameGlobals.currentWorld.setStance(1);
      this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u67e5\u8be2\u6e38\u620f\u5e2e\u52a9\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
      Packet request = new Packet((byte)29, (byte)1);
      this.requestId = NetworkManager.send(request);
      this.menuPanel = new GameHelpWindow(new FormWindow("\u6e38\u620f\u5e2e\u52a9", "\u64cd\u4f5c", "\u8fd4\u56de"));
   }

   @Override
   public final void onKey(int code) {
      if(this.helpInfoPanel != null) {
         this.helpInfoPanel.onKey(code);
      } else if(this.itemListPanel != null) {
         this.itemListPanel.onKey(code);
      } else if(this.menuPanel != null) {
         this.menuPanel.onKey(code);
      }

   }

   @Override
   public final void onExit() {
      GameGlobals.currentWorld.setStance(0);
   }
}
