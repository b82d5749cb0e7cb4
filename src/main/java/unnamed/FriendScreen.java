/*
 * Shows the player's friends in a table and runs the actions on them. On entry it builds the table
 * from GameGlobals.currentWorld.units, starts a waiting animation and asks the server for fresh
 * data (module 28, command 14). update() treats the overlays as a stack checked in a fixed
 * priority: popup menu, then flower picker, then text input, then the list. Only the topmost open
 * one advances each frame, and onKey and onTouch route input in the same order. Add, delete and
 * gift requests store their request id so onPacket can match error replies, while module 28 pushes
 * update the unit data and rebuild the table.
 */
package unnamed;

import java.util.Vector;

public final class FriendScreen extends BaseScreen {
   /**
    * Flower chosen in the picker; its maxCount bounds the typed count and it is cleared after any
    * confirmed input.
    */
   private RewardInfo selectedFriendItem;
   /**
    * Drawn by onInput while non-null; set when a refresh request goes out and cleared by the data
    * push or an error reply.
    */
   private AnimationCursor waitingAnim;
   /**
    * Its id is the list row it was opened for, or -1 when no row was selected.
    */
   private OptionList popupMenu;
   /**
    * Mode 1 asks for a friend name, mode 2 for a flower count; the mode decides how the confirmed
    * text is used.
    */
   private InputLauncher inputDialog;
   /**
    * Only the latest stored send is matched in onPacket, because each new send overwrites this
    * value.
    */
   private int requestId;
   private ItemGridDialog flowerMenu;
   private PlayerListWindow friendListPanel;
   /**
    * Snapshot of the units taken by fillFriendList; the popup id indexes into it.
    */
   private Attribute[] friends;
   /**
    * Kept separately because popupMenu is cleared before the flower count comes back.
    */
   private int giftFriendId;

   public FriendScreen() {
      super(false, true, true);
   }

   /**
    * Rebuilds the rows from GameGlobals.currentWorld.units. Row i always shows friends[i], and the popup id
    * and the list's selectedIndex rely on that to find a friend. An empty unit list leaves the
    * table empty.
    */
   private void fillFriendList() {
      PlayerCharacter player = GameGlobals.currentWorld;
      // Copying into a new array means later changes to the Vector do not shift rows until the
      // next rebuild.
      Attribute[] units = new Attribute[player.units.size()];
      player.units.copyInto(units);
      this.friends = units;
      // Clearing first makes the rows added below start at index 0.
      this.friendListPanel.list.itemList.clearItems();

      for(int i = 0; i < this.friends.length; ++i) {
         // Columns are the label, the entry of BattleUnit.genderNames picked by type, and the
         // count as text.
         this.friendListPanel.list.setItems(new String[]{this.friends[i].label, BattleUnit.genderNames[this.friends[i].type], String.valueOf(this.friends[i].count)});
         this.friendListPanel.list.setItemAlign(i, 2, 2);
         // rows of kind 0 are drawn in grey
         if(this.friends[i].kind == 0) {
            this.friendListPanel.list.setItemColor(i, 0, 12303291);
            this.friendListPanel.list.setItemColor(i, 1, 12303291);
            this.friendListPanel.list.setItemColor(i, 2, 12303291);
         }
      }

      // Preselects the first row so the action key has a friend to act on.
      if(this.friendListPanel.list.itemList.items.size() > 0) {
         this.friendListPanel.list.selectItem(0);
      }

   }

   @Override
   public final void update() {
      // Only the highest open overlay is updated, so a popup freezes the list beneath it.
      if(this.popupMenu != null) {
         this.popupMenu.update();
         // takeResult gives -1 while no choice has been made yet.
         int choice = this.popupMenu.takeResult();
         if(choice != -1) {
            if(this.popupMenu.id == -1) {
               // no friend selected: the menu only offers "add friend" and "cancel"
               switch(choice) {
               case 0:
                  this.inputDialog = new InputLauncher(1, "\u6dfb\u52a0\u597d\u53cb", "\u8bf7\u8f93\u5165\u597d\u53cb\u540d\u5b57");
                  this.inputDialog.launchInput();
                  break;
               default:
                  break;
               }
            } else {
               // Choice numbers are positions in the eight-entry option array built from the list
               // below; the last entry falls to default.
               switch(choice) {
               case 0: {
                  // Opens window 23; when the friend's value equals currentWorld.width the panel
                  // gets currentWorld itself, otherwise only the id.
                  GameMain.windowStack.addSlot(23);
                  PlayerDetailPanel detailPanel = (PlayerDetailPanel)GameMain.windowStack.getWindow(23);
                  int friendId = this.friends[this.popupMenu.id].value;
                  if(GameGlobals.currentWorld.width == friendId) {
                     detailPanel.player = GameGlobals.currentWorld;
                  } else {
                     detailPanel.playerId = friendId;
                  }
                  break;
               }
               case 1: {
                  // Items of type 37 fill the picker; with none, a notice is shown and no picker
                  // opens.
                  Vector flowers = GameGlobals.currentWorld.getItemsByType(37);
                  this.giftFriendId = this.friends[this.popupMenu.id].value;
                  if(flowers.size() > 0) {
                     this.flowerMenu = new ItemGridDialog(0, "\u9009\u62e9\u9c9c\u82b1", flowers);
                     break;
                  }

                  this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u80cc\u5305\u91cc\u6ca1\u6709\u4efb\u4f55\u9c9c\u82b1");
                  break;
               }
               case 2:
                  // Opens window 20 and sets its whisper target to the friend's label.
                  GameMain.windowStack.addSlot(20);
                  ((ChatScreen)GameMain.windowStack.getWindow(20)).whisperTarget = this.friends[this.popupMenu.id].label;
                  break;
               case 3: {
                  int friendId = this.friends[this.popupMenu.id].value;
                  // The send result is not stored, so an error reply to this invite is not matched
                  // by onPacket's first branch.
                  Packet invite = new Packet((byte)23, (byte)1);
                  invite.writeInt(friendId);
                  NetworkManager.send(invite);
                  break;
               }
               case 4:
                  // When trySetChatName returns false, a notice is shown instead.
                  if(!ChatNameSetter.trySetChatName(this.friends[this.popupMenu.id].label)) {
                     this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u975eVIP\u73a9\u5bb6\u8bf7\u5230<cFFFF00>\u90ae\u7bb1</c>\u5904\u53d1\u9001\u90ae\u4ef6");
                  }
                  break;
               case 5:
                  this.inputDialog = new InputLauncher(1, "\u6dfb\u52a0\u597d\u53cb", "\u8bf7\u8f93\u5165\u597d\u53cb\u540d\u5b57");
                  this.inputDialog.launchInput();
                  break;
               case 6: {
                  Packet removal = new Packet((byte)28, (byte)5);
                  removal.writeInt(this.friends[this.popupMenu.id].value);
                  // Success arrives as a module 28, command 6 push, which removes the friend in
                  // onPacket.
                  this.requestId = NetworkManager.send(removal);
                  this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u5220\u9664\u597d\u53cb\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                  break;
               }
               default:
                  break;
               }
            }

            // Cleared after any choice, cancel included, so the list takes input again next frame.
            this.popupMenu = null;
         }
      } else if(this.flowerMenu != null) {
         this.flowerMenu.update();
         int result = this.flowerMenu.takeResult();
         if(result != -1) {
            // Results other than -1 and below zero close the picker without asking for a count.
            if(result >= 0) {
               RewardInfo flower = this.flowerMenu.getSelectedItem();
               if(flower != null) {
                  String prompt = "\u8bf7\u8f93\u5165\u9c9c\u82b1\u6570\u91cf(1~" + flower.maxCount + ")";
                  String.valueOf(flower.maxCount).length();
                  this.inputDialog = new InputLauncher(2, "\u8d60\u9001\u9c9c\u82b1", prompt);
                  InputLauncher dialog = this.inputDialog;
                  String.valueOf(flower.maxCount);
                  dialog.launchInput();
                  // Stored so the count typed later can be checked against this item's maxCount.
                  this.selectedFriendItem = flower;
               }
            }

            // The picker closes after any result, whether a flower was chosen or not.
            this.flowerMenu = null;
         }
      } else if(this.inputDialog != null) {
         // 2 means confirmed and 3 cancelled; any other value keeps the dialog open and waiting.
         int inputState = InputLauncher.takePendingCount();
         if(inputState == 2) {
            // Example: with maxCount 5, typing 7 shows the too-many notice, 0 the zero notice, and
            // 3 sends the gift with amount 3.
            if(this.inputDialog.mode == 2) {
               if(DrawEntry.isInteger(InputLauncher.pendingText)) {
                  int amount = Integer.parseInt(InputLauncher.pendingText);
                  if(amount < 0) {
                     this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u6570\u5b57\u3002");
                  } else if(amount == 0) {
                     this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8f93\u5165\u6570\u91cf\u4e0d\u80fd\u4e3a\u96f6\u3002");
                  } else if(amount > this.selectedFriendItem.maxCount) {
                     this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8f93\u5165\u6570\u91cf\u8d85\u8fc7\u7269\u54c1\u6570\u91cf\u3002");
                  } else {
                     Packet gift = new Packet((byte)28, (byte)16);
                     // The recipient is the friend the popup was opened for.
                     gift.writeInt(this.giftFriendId);
                     gift.writeInt(this.selectedFriendItem.getAttack());
                     gift.writeInt(amount);
                     // Success arrives as command 17, which triggers a list refresh.
                     this.requestId = NetworkManager.send(gift);
                     this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u9001\u82b1\u7ed9\u597d\u53cb\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                  }
               } else {
                  this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8bf7\u8f93\u5165\u6570\u5b57\u3002");
               }
            } else {
               String friendName = InputLauncher.pendingText;
               // An empty or null name sends nothing.
               if(friendName != null && !"".equals(friendName)) {
                  Packet request = new Packet((byte)28, (byte)1);
                  request.writeString(friendName);
                  this.requestId = NetworkManager.send(request);
               }
            }

            // Both are cleared even after a rejected count, so the gift flow must be restarted
            // from the list.
            this.selectedFriendItem = null;
            this.inputDialog = null;
         } else if(inputState == 3) {
            this.inputDialog = null;
         }
      } else if(this.friendListPanel != null) {
         this.friendListPanel.update();
         // -3 is the panel's action key and -2 its back key.
         switch(this.friendListPanel.getParent().takeResult()) {
         case -3: {
            int selected = this.friendListPanel.list.itemList.selected;
            // With no selection the popup gets id -1 and only the two-entry menu.
            if(selected != -1) {
               String[] options = new String[]{"\u67e5\u770b\u597d\u53cb", "\u597d\u53cb\u9001\u82b1", "\u79c1\u4fe1\u804a\u5929", "\u9080\u8bf7\u7ec4\u961f", "\u53d1\u9001\u90ae\u4ef6", "\u65b0\u589e\u597d\u53cb", "\u5220\u9664\u597d\u53cb", "\u53d6\u6d88"};
               this.popupMenu = new OptionList(selected, null, options, 2);
            } else {
               String[] options = new String[]{"\u65b0\u589e\u597d\u53cb", "\u53d6\u6d88"};
               this.popupMenu = new OptionList(selected, null, options, 2);
            }
            break;
         }
         case -2:
            this.uiState.finished = true;
            break;
         default:
            break;
         }

         // Checked after the panel result, so a direct row pick in the same frame replaces a menu
         // opened above.
         int picked = this.friendListPanel.list.takeResult();
         if(picked != -1) {
            String[] options = new String[]{"\u67e5\u770b\u597d\u53cb", "\u597d\u53cb\u9001\u82b1", "\u79c1\u4fe1\u804a\u5929", "\u9080\u8bf7\u7ec4\u961f", "\u53d1\u9001\u90ae\u4ef6", "\u65b0\u589e\u597d\u53cb", "\u5220\u9664\u597d\u53cb", "\u53d6\u6d88"};
            this.popupMenu = new OptionList(picked, null, options, 2);
         }
      } else if(this.uiState.connection == null) {
         // Reached only when the list is gone; finishing waits until any dialog is cleared.
         this.uiState.finished = true;
      }
   }

   @Override
   public final void onPacket(Packet packet) {
      // A flagged reply to the latest request carries a code and a message, shown in place of the
      // waiting dialog.
      if(packet.hasFlag() && packet.requestId == this.requestId) {
         packet.ready = true;
         int code = packet.readInt();
         String message = packet.readString();
         if(this.uiState.connection != null) {
            this.uiState.connection.hidden = true;
            // Hiding the dialog is paired with releasing this image resource in every handler
            // here.
            ImageManager.release("2130837506");
         }

         this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", message);
         this.waitingAnim = null;
         StringBuilder builder = (new StringBuilder()).append("error: ").append(packet.module).append("-");
         String text = packet.command > 9?String.valueOf(packet.command):"0" + packet.command;
         text = builder.append(text).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(message).toString();
      } else if(packet.module == 28) {
         if(packet.command == 15) {
            packet.ready = true;
            int[] ids = packet.readInts();
            int[] values = packet.readInts();
            // The two arrays from the push are passed on together; the table is rebuilt only while
            // it is open.
            GameGlobals.currentWorld.setUnitValues(ids, values);
            if(this.friendListPanel != null) {
               this.fillFriendList();
            }

            this.waitingAnim = null;
         } else if(packet.command == 6) {
            packet.ready = true;
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            int friendId = packet.readInt();
            Attribute friend;
            // An id not found among the units is ignored apart from hiding the dialog.
            if((friend = GameGlobals.currentWorld.findUnit(friendId)) != null) {
               GameGlobals.currentWorld.removeUnit(friendId);
               if(this.friendListPanel != null) {
                  this.fillFriendList();
               }

               String notice = "\u5220\u9664\u597d\u53cb" + friend.label + "\u6210\u529f\u3002";
               this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", notice);
            }
         } else if(packet.command == 17) {
            packet.ready = true;
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            // After a successful gift, a refresh is requested so the counts shown stay current.
            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u9c9c\u82b1\u6210\u529f\u9001\u51fa");
            if(this.friendListPanel != null) {
               if(this.waitingAnim == null) {
                  SimpleSprite sprite = ImageManager.loadTile("waiting.apg");
                  this.waitingAnim = new AnimationCursor(sprite, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
               }

               Packet refresh = new Packet((byte)28, (byte)14);
               this.requestId = NetworkManager.send(refresh);
            }
         }
      }

   }

   @Override
   public final void onInput(ScreenGraphics g) {
      // Drawn in stack order so the popup ends on top of the picker, animation and list.
      if(this.friendListPanel != null) {
         this.friendListPanel.getParent().onInput(g);
      }

      if(this.waitingAnim != null) {
         this.waitingAnim.nextFrame();
         AnimationCursor anim = this.waitingAnim;
         anim.draw(g, anim.stride, anim.limit);
      }

      if(this.flowerMenu != null) {
         this.flowerMenu.onInput(g);
      }

      if(this.popupMenu != null) {
         this.popupMenu.onInput(g);
      }

   }

   @Override
   public final void onTouch(int[] keys) {
      // Touches go only to the topmost overlay, matching update's priority.
      if(this.popupMenu != null) {
         this.popupMenu.onTouch(keys);
      } else if(this.flowerMenu != null) {
         this.flowerMenu.onTouch(keys);
      } else if(this.friendListPanel != null) {
         this.friendListPanel.onTouch(keys);
      }

   }

   @Override
   public final void onEnter() {
      // Stance 1 is set on entry and reset to 0 in onExit.
      GameGlobals.currentWorld.setStance(1);
      this.friendListPanel = new PlayerListWindow(new FormWindow("\u597d\u53cb\u5217\u8868", "\u64cd\u4f5c", "\u8fd4\u56de"), false);
      this.fillFriendList();
      // An existing animation is reused rather than reloaded.
      if(this.waitingAnim == null) {
         SimpleSprite sprite = ImageManager.loadTile("waiting.apg");
         this.waitingAnim = new AnimationCursor(sprite, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
      }

      // The reply comes as the module 28, command 15 push that updates units and rebuilds the
      // table.
      Packet refresh = new Packet((byte)28, (byte)14);
      this.requestId = NetworkManager.send(refresh);
   }

   @Override
   public final void onKey(int code) {
      // Keys follow the same priority as touches and updates.
      if(this.popupMenu != null) {
         this.popupMenu.onKey(code);
      } else if(this.flowerMenu != null) {
         this.flowerMenu.onKey(code);
      } else if(this.friendListPanel != null) {
         this.friendListPanel.onKey(code);
      }

   }

   @Override
   public final void onExit() {
      GameGlobals.currentWorld.setStance(0);
   }
}
