/*
 * Shows the guild member list and lets the local player act on a chosen member: view, invite to a
 * team, add as friend, whisper, mail and, when the server's permission bits allow it, kick,
 * promote, demote or hand over leadership. onEnter builds the list window, shows a loading dialog
 * and calls showWaiting, which sends the list request (module 23, command 55). onPacket fills
 * members and permissions from reply 56. Replies to member actions (45, 58, 60, 64) show a result
 * and request the list again. Each frame, update handles a confirmed ButtonDialog first, then an
 * open OptionList, then the list window, and requestId ties error replies to the latest tracked
 * request.
 */
package unnamed;

public final class GroupMemberScreen extends BaseScreen {
   /**
    * Goods serves as the member record here. amount holds the player id, which is compared with
    * the local player's width (its id), and iconPath and width fill the second and third columns.
    */
   private Goods selectedMember;
   /**
    * Parallel to the list rows: onPacket builds members[i] and row i in the same loop, so a row
    * index from the list can index this array directly.
    */
   private Goods[] members;
   /**
    * Id returned by NetworkManager.send for the latest tracked request. Invites and friend
    * requests are sent without storing it, so error replies to them never match this field.
    */
   private int requestId;
   // Permission bits of the local player, sent with the member list
   private int permissions;
   /**
    * While non-null, onInput animates and draws the spinner. Both the list reply and any matching
    * error reply set it back to null.
    */
   private AnimationCursor waitingAnimation;
   /**
    * While non-null, the menu takes keys and touches ahead of the list. Its id (0, 1 or 2) records
    * which menu tier was built, and update checks it before any privileged action.
    */
   private OptionList optionList;
   private GuildMemberListWindow listWindow;
   /**
    * True only while a loading dialog from onEnter or from the post-transfer refresh is up, so the
    * list reply hides only that dialog. Refreshes after a kick, promotion or demotion leave their
    * message dialog visible.
    */
   private boolean listLoading;

   public GroupMemberScreen() {
      super(false, true, true);
   }

   /**
    * Builds one of three menus whose entries share a common prefix. Choosing yourself shows a
    * notice and opens no menu. Bits 2, 4 and 16 all set give the ten-entry menu with id 2. Bit 16
    * without both others gives id 1, which adds kick. Anything else gives id 0. For example,
    * permissions 22 (2|4|16) give id 2, 16 gives id 1, and 6 gives id 0.
    */
   private void onMemberSelected(Goods member) {
      if(GameGlobals.currentWorld.width == member.amount) {
         this.uiState.connection = new TimedDialog("系统提示", "请选择其他玩家。");
      } else if((this.permissions & 2) != 0 && (this.permissions & 4) != 0 && (this.permissions & 16) != 0) {
         this.selectedMember = member;
         this.optionList = new OptionList(2, null, new String[]{"查看玩家", "邀请组队", "加为好友", "私信聊天", "发送邮件", "踢出社团", "升副团长", "降为团员", "转让团长", "取消"}, 2);
      } else if((this.permissions & 16) != 0) {
         this.selectedMember = member;
         this.optionList = new OptionList(1, null, new String[]{"查看玩家", "邀请组队", "加为好友", "私信聊天", "发送邮件", "踢出社团", "取消"}, 2);
      } else {
         this.selectedMember = member;
         this.optionList = new OptionList(0, null, new String[]{"查看玩家", "邀请组队", "加为好友", "私信聊天", "发送邮件", "取消"}, 2);
      }

   }

   /**
    * The spinner is created only once. Shift binds looser than minus, so its y is (screenHeight -
    * 30) / 2: a 320-pixel screen gives 145. The list request is sent on every call, which makes
    * this method serve both the first load and each later refresh.
    */
   private void showWaiting() {
      if(this.waitingAnimation == null) {
         SimpleSprite sprite = ImageManager.loadTile("waiting.apg");
         this.waitingAnimation = new AnimationCursor(sprite, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
      }

      Packet request = new Packet((byte)23, (byte)55);
      this.requestId = NetworkManager.send(request);
   }

   @Override
   public final void update() {
      // The form id says which confirmation dialog this is. Dialog 0 is created by the kick entry
      // and dialog 1 by the transfer entry further down.
      int dialogId = -1;
      if(this.uiState.connection != null && this.uiState.connection instanceof ButtonDialog) {
         dialogId = ((ButtonDialog)this.uiState.connection).getFormId();
      }

      // takeResult is read once per frame, and a result of 1 is taken as confirmation.
      int dialogResult = 0;
      if(this.uiState.connection != null && this.uiState.connection instanceof ButtonDialog) {
         dialogResult = ((ButtonDialog)this.uiState.connection).takeResult();
      }

      Packet request;
      // A confirmation is handled before the menu or list in the same frame, so the request goes
      // out one frame after the dialog closes.
      if(dialogResult == 1) {
         // Confirmed dialog: 0 = kick member, 1 = transfer leadership
         switch(dialogId) {
         case 0:
            this.uiState.connection = new TimedDialog("系统提示", "正在将" + this.selectedMember.name + "踢出社团，请稍候……", false, 30000);
            // Kick request carrying the member's id. Reply 64 shows the server text and reloads
            // the list.
            request = new Packet((byte)23, (byte)63);
            request.writeInt(this.selectedMember.amount);
            this.requestId = NetworkManager.send(request);
            break;
         case 1:
            this.uiState.connection = new TimedDialog("系统提示", "正在将团长职位转让给" + this.selectedMember.name + "，请稍候……", false, 30000);
            // Leadership transfer request. Reply 45 reports success with an int.
            request = new Packet((byte)23, (byte)44);
            request.writeInt(this.selectedMember.amount);
            this.requestId = NetworkManager.send(request);
         }
      } else if(this.optionList != null) {
         // Choice is the position in the menu array. Indexes 0 to 4 mean the same thing in every
         // tier; higher indexes depend on optionList.id.
         this.optionList.update();
         int choice = this.optionList.takeResult();
         if(choice != -1) {
            switch(choice) {
            case 0:
               // Opens window slot 23. Choosing yourself hands the panel the local world object;
               // for anyone else only playerId is set.
               GameMain.windowStack.addSlot(23);
               PlayerDetailPanel panel = (PlayerDetailPanel)GameMain.windowStack.getWindow(23);
               int targetId = this.selectedMember.amount;
               if(GameGlobals.currentWorld.width == targetId) {
                  panel.player = GameGlobals.currentWorld;
               } else {
                  panel.playerId = targetId;
               }
               break;
            case 1:
               int inviteeId = this.selectedMember.amount;
               // Team invite by player id. No requestId is stored and no dialog is shown.
               Packet invite = new Packet((byte)23, (byte)1);
               invite.writeInt(inviteeId);
               NetworkManager.send(invite);
               break;
            case 2:
               String friendName = this.selectedMember.name;
               // Friend requests go to module 28 and carry the member's name rather than the id.
               Packet friendRequest = new Packet((byte)28, (byte)1);
               friendRequest.writeString(friendName);
               NetworkManager.send(friendRequest);
               break;
            case 3:
               // Opens the chat window in slot 20 with the member as whisper target.
               GameMain.windowStack.addSlot(20);
               ((ChatScreen)GameMain.windowStack.getWindow(20)).whisperTarget = this.selectedMember.name;
               break;
            case 4:
               // When trySetChatName returns false, a notice says non-VIP players must send mail
               // from the mailbox.
               if(!ChatNameSetter.trySetChatName(this.selectedMember.name)) {
                  this.uiState.connection = new TimedDialog("系统提示", "非VIP玩家请到<cFFFF00>邮箱</c>处发送邮件");
               }
               break;
            case 5:
               // In menu 0, index 5 is the cancel entry, so only menus 1 and 2 reach the kick
               // confirmation.
               if(this.optionList.id != 1 && this.optionList.id != 2) {
                  break;
               }

               this.uiState.connection = new ButtonDialog(0, "系统提示", "确定要将" + this.selectedMember.name + "踢除出社团？", 3);
               break;
            case 6:
               // Indexes 6 to 8 are privileged actions only in menu 2. In menu 1, index 6 is
               // cancel and falls through to close the menu.
               if(this.optionList.id == 2) {
                  this.uiState.connection = new TimedDialog("系统提示", "正在提升" + this.selectedMember.name + "为副团长，请稍候……", false, 30000);
                  request = new Packet((byte)23, (byte)57);
                  request.writeInt(this.selectedMember.amount);
                  this.requestId = NetworkManager.send(request);
               }
               break;
            case 7:
               if(this.optionList.id == 2) {
                  this.uiState.connection = new TimedDialog("系统提示", "正在将" + this.selectedMember.name + "降为普通团员，请稍候……", false, 30000);
                  request = new Packet((byte)23, (byte)59);
                  request.writeInt(this.selectedMember.amount);
                  this.requestId = NetworkManager.send(request);
               }
               break;
            case 8:
               if(this.optionList.id == 2) {
                  this.uiState.connection = new ButtonDialog(1, "系统提示", "确定要将团长职位转让给" + this.selectedMember.name + "？", 3);
               }
            }

            // The menu closes after every choice, including cancel. The kick and transfer
            // confirmations continue on a later frame through the dialogResult branch.
            this.optionList = null;
         }
      } else if(this.listWindow != null) {
         this.listWindow.update();
         // Result -3 treats the highlighted row as selected. Result -2 asks the guild screen in
         // slot 19, if open, to reload via its showWaiting, then ends this screen.
         switch(this.listWindow.getParent().takeResult()) {
         case -3:
            int row;
            if((row = this.listWindow.list.itemList.selected) != -1) {
               this.onMemberSelected(this.members[row]);
            }
            break;
         case -2:
            GuildScreen guildScreen = (GuildScreen)GameMain.windowStack.getWindow(19);
            if(guildScreen != null) {
               guildScreen.showWaiting();
            }

            this.uiState.finished = true;
         }

         int selected;
         // Picking a row directly in the list also opens the action menu.
         if((selected = this.listWindow.list.takeResult()) != -1) {
            this.onMemberSelected(this.members[selected]);
         }
      } else if(this.uiState.connection == null) {
         this.uiState.finished = true;
      }

   }

   @Override
   public final void onPacket(Packet packet) {
      if(packet.hasFlag() && packet.requestId == this.requestId) {
         // Error reply to the pending request
         packet.ready = true;
         // The error payload is read in this order: an int code, then a message string.
         int code = packet.readInt();
         String msg = packet.readString();
         if(this.uiState.connection != null) {
            this.uiState.connection.hidden = true;
            ImageManager.release("2130837506");
         }

         this.uiState.connection = new TimedDialog("系统提示", msg);
         this.waitingAnimation = null;
         // Builds a debug text with the command padded to two digits: module 23, command 5 gives
         // "error: 23-05", and command 56 gives "error: 23-56".
         StringBuilder error = (new StringBuilder()).append("error: ").append(packet.module).append("-");
         if(packet.command > 9) {
            error = error.append(packet.command);
         } else {
            error = error.append("0").append(packet.command);
         }

         error.append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
      } else if(packet.module == 23) {
         // Reply layout, read in fixed order: one skipped string, the permission int, then
         // parallel arrays of ids, names, online flags, icon paths and widths. The loop runs over
         // the ids array's length.
         if(packet.command == 56) {
            packet.ready = true;
            if(this.listLoading && this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            this.listLoading = false;

            packet.readString();
            this.permissions = packet.readInt();
            int[] ids = packet.readInts();
            String[] names = packet.readStrings();
            byte[] onlineFlags = packet.readBytes();
            String[] iconPaths = packet.readStrings();
            int[] widths = packet.readInts();
            if(this.listWindow != null) {
               this.listWindow.list.itemList.clearItems();
               // The old selection is dropped so no action targets a record from a previous list.
               this.members = new Goods[ids.length];
               this.selectedMember = null;

               for(int index = 0; index < ids.length; ++index) {
                  this.members[index] = new Goods();
                  this.members[index].amount = ids[index];
                  this.members[index].name = names[index];
                  this.members[index].iconPath = iconPaths[index];
                  this.members[index].width = widths[index];
                  this.listWindow.list.setItems(new String[]{this.members[index].name, this.members[index].iconPath, String.valueOf(this.members[index].width)});
                  // Column 2 (the width value) gets alignment mode 2.
                  this.listWindow.list.setItemAlign(index, 2, 2);
                  // Rows with a zero flag are greyed out
                  if(onlineFlags[index] == 0) {
                     // 12303291 is 0xBBBBBB.
                     this.listWindow.list.setItemColor(index, 0, 12303291);
                     this.listWindow.list.setItemColor(index, 1, 12303291);
                     this.listWindow.list.setItemColor(index, 2, 12303291);
                  }
               }

               // Highlights the first row whenever the list is not empty.
               if(this.listWindow.list.itemList.items.size() > 0) {
                  this.listWindow.list.selectItem(0);
               }
            }

            this.waitingAnimation = null;
         } else if(packet.command == 45) {
            packet.ready = true;
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            // A zero int means the transfer succeeded. The list is then reloaded under a loading
            // dialog, because the reply also brings the local player's new permission bits, which
            // decide the menu.
            if(packet.readInt() == 0) {
               this.uiState.connection = new TimedDialog("系统提示", "转让团长职位成功，重新刷新成员列表，请稍候……", false, 30000);
               this.listLoading = true;
               this.showWaiting();
            } else {
               this.uiState.connection = new TimedDialog("系统提示", "转让团长职位失败。");
            }
         } else if(packet.command == 58) {
            // Replies 58, 60 and 64 answer the promote (57), demote (59) and kick (63) requests in
            // the same way: the leading int is skipped, the server message is shown and the list
            // is requested again.
            packet.ready = true;
            packet.readInt();
            String msg = packet.readString();
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            this.uiState.connection = new TimedDialog("系统提示", msg);
            this.showWaiting();
         } else if(packet.command == 60) {
            packet.ready = true;
            packet.readInt();
            String msg = packet.readString();
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            this.uiState.connection = new TimedDialog("系统提示", msg);
            this.showWaiting();
         } else if(packet.command == 64) {
            packet.ready = true;
            packet.readInt();
            String msg = packet.readString();
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            this.uiState.connection = new TimedDialog("系统提示", msg);
            this.showWaiting();
         }
      }

   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if(this.listWindow != null) {
         this.listWindow.getParent().onInput(graphics);
      }

      if(this.waitingAnimation != null) {
         this.waitingAnimation.nextFrame();
         this.waitingAnimation.draw(graphics, this.waitingAnimation.stride, this.waitingAnimation.limit);
      }

      if(this.optionList != null) {
         this.optionList.onInput(graphics);
      }

   }

   @Override
   public final void onTouch(int[] touch) {
      if(this.optionList != null) {
         this.optionList.onTouch(touch);
      } else if(this.listWindow != null) {
         this.listWindow.onTouch(touch);
      }

   }

   @Override
   public final void onEnter() {
      GameGlobals.currentWorld.setStance(1);
      this.listWindow = new GuildMemberListWindow(new FormWindow("社团成员", "操作", "返回"), 1);
      this.uiState.connection = new TimedDialog("系统提示", "正在读取社团成员列表，请稍候……", false, 30000);
      this.listLoading = true;
      this.showWaiting();
   }

   @Override
   public final void onKey(int key) {
      if(this.optionList != null) {
         this.optionList.onKey(key);
      } else if(this.listWindow != null) {
         this.listWindow.onKey(key);
      }

   }

   @Override
   public final void onExit() {
      GameGlobals.currentWorld.setStance(0);
   }
}
