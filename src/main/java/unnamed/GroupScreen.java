/*
 * Lists guilds from the server and lets the player view a guild's details or apply to join one.
 * onEnter builds the list window, shows a loading dialog and calls showWaiting, which sends
 * command 36 of module 23. Reply 37 fills clubs and the rows, reply 39 fills an open
 * GuildInfoWindow, and reply 50 to a join application shows the server message and reloads the
 * list. Each frame, update serves the option menu first, then the info window, then the list, and
 * requestId ties error replies to the latest tracked request.
 */
package unnamed;

public final class GroupScreen extends BaseScreen {
   private GuildInfoWindow infoWindow;
   private int requestId;
   private GuildMemberListWindow listWindow;
   private OptionList optionList;
   /**
    * The guild the open menu acts on. It is set when a row is chosen and cleared whenever the list
    * is rebuilt.
    */
   private ClubInfo selectedClub;
   /**
    * Parallel to the list rows, built in the same loop, so a row index indexes this array
    * directly.
    */
   private ClubInfo[] clubs;
   private AnimationCursor waitingAnimation;
   private boolean listLoading;

   public GroupScreen() {
      super(false, true, true);
   }

   // A player without a club may apply to a club they have not applied to yet.
   private void button_click(ClubInfo club) {
      // Menu 1 adds the apply entry at index 1. A player whose nickname is not empty, or a guild
      // already applied to, gets menu 0, where index 1 is cancel.
      if("".equals(GameGlobals.currentWorld.getNickname()) && !club.applying) {
         this.selectedClub = club;
         this.optionList = new OptionList(1, null, new String[]{"查看信息", "申请加入", "取消"}, 2);
      } else {
         this.selectedClub = club;
         this.optionList = new OptionList(0, null, new String[]{"查看信息", "取消"}, 2);
      }

   }

   /**
    * Same spinner placement as on the member screen. Each call sends the guild list request
    * (command 36) and records its id.
    */
   private void showWaiting() {
      if(this.waitingAnimation == null) {
         SimpleSprite sprite = ImageManager.loadTile("waiting.apg");
         this.waitingAnimation = new AnimationCursor(sprite, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
      }

      Packet request = new Packet((byte)23, (byte)36);
      this.requestId = NetworkManager.send(request);
   }

   @Override
   public final void update() {
      if(this.optionList != null) {
         this.optionList.update();
         int choice = this.optionList.takeResult();
         if(choice != -1) {
            // Dispatch goes first on the menu id, because choice 1 means apply only in menu 1.
            switch(this.optionList.id) {
            case 0:
               switch(choice) {
               case 0:
                  // The info window opens at once with the list record, then command 38 asks for
                  // the full record. Reply 39 replaces guildInfo with it.
                  this.infoWindow = new GuildInfoWindow(new FormWindow("社团信息", "确定", "返回"));
                  this.infoWindow.guildInfo = this.selectedClub;
                  int clubId = this.selectedClub.clubId;
                  Packet infoRequest = new Packet((byte)23, (byte)38);
                  infoRequest.writeInt(clubId);
                  this.requestId = NetworkManager.send(infoRequest);
               // Any other choice, which is only cancel here, does nothing before the menu closes.
               default:
                  break;
               }

               break;
            case 1:
               switch(choice) {
               case 0:
                  this.infoWindow = new GuildInfoWindow(new FormWindow("社团信息", "确定", "返回"));
                  this.infoWindow.guildInfo = this.selectedClub;
                  int clubId = this.selectedClub.clubId;
                  Packet infoRequest = new Packet((byte)23, (byte)38);
                  infoRequest.writeInt(clubId);
                  this.requestId = NetworkManager.send(infoRequest);
                  break;
               case 1:
                  // Join application carrying the guild id. Reply 50 gives the server message.
                  this.uiState.connection = new TimedDialog("系统提示", "正在提交社团申请，请稍候……", false, 30000);
                  Packet joinRequest = new Packet((byte)23, (byte)49);
                  joinRequest.writeInt(this.selectedClub.clubId);
                  this.requestId = NetworkManager.send(joinRequest);
               }

               break;
            }

            this.optionList = null;
         }
      } else if(this.infoWindow != null) {
         this.infoWindow.update();
         // Any result from the info form closes it and returns input to the list.
         if(this.infoWindow.getParent().takeResult() != -1) {
            this.infoWindow = null;
         }
      } else if(this.listWindow != null) {
         this.listWindow.update();
         // Result -3 opens the menu for the highlighted row, and -2 ends the screen.
         switch(this.listWindow.getParent().takeResult()) {
         case -3:
            int row;
            if((row = this.listWindow.list.itemList.selected) != -1) {
               this.button_click(this.clubs[row]);
            }
            break;
         case -2:
            this.uiState.finished = true;
         }

         int selected;
         // Picking a row directly in the list also opens the menu.
         if((selected = this.listWindow.list.takeResult()) != -1) {
            this.button_click(this.clubs[selected]);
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
         // The error payload is an int code followed by a message string.
         int code = packet.readInt();
         String msg = packet.readString();
         if(this.uiState.connection != null) {
            this.uiState.connection.hidden = true;
            ImageManager.release("2130837506");
         }

         this.uiState.connection = new TimedDialog("系统提示", msg);
         this.waitingAnimation = null;
         // Debug text pads commands below 10 to two digits, so command 5 becomes "23-05".
         StringBuilder error = (new StringBuilder()).append("error: ").append(packet.module).append("-");
         if(packet.command > 9) {
            error = error.append(packet.command);
         } else {
            error = error.append("0").append(packet.command);
         }

         error.append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
      } else if(packet.module == 23) {
         // Reply layout: parallel arrays of ids, names, levels, member counts and applied flags,
         // read in this order. The loop runs over the ids array's length.
         if(packet.command == 37) {
            packet.ready = true;
            if(this.listLoading && this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            this.listLoading = false;

            int[] ids = packet.readInts();
            String[] names = packet.readStrings();
            int[] levels = packet.readInts();
            int[] memberCounts = packet.readInts();
            boolean[] applyingFlags = packet.readBooleans();
            if(this.listWindow != null) {
               this.listWindow.list.itemList.clearItems();
               this.clubs = new ClubInfo[ids.length];
               this.selectedClub = null;

               for(int index = 0; index < ids.length; ++index) {
                  this.clubs[index] = new ClubInfo();
                  this.clubs[index].clubId = ids[index];
                  this.clubs[index].name = names[index];
                  this.clubs[index].level = levels[index];
                  this.clubs[index].memberCount = memberCounts[index];
                  this.clubs[index].applying = applyingFlags[index];
                  // Matching is by name, comparing the player's nickname to each guild name.
                  // 7797490 is 0x76FAF2.
                  if(GameGlobals.currentWorld.getNickname().equals(this.clubs[index].name)) {
                     // The player's own club is starred and highlighted
                     this.listWindow.list.setItems(new String[]{"★", this.clubs[index].name, String.valueOf(this.clubs[index].level), String.valueOf(this.clubs[index].memberCount)});
                     this.listWindow.list.setItemColor(index, 0, 7797490);
                     this.listWindow.list.setItemColor(index, 1, 7797490);
                     this.listWindow.list.setItemColor(index, 2, 7797490);
                     this.listWindow.list.setItemColor(index, 3, 7797490);
                  } else {
                     // Guilds already applied to show "申" in column 0, colored 16776960
                     // (0xFFFF00).
                     this.listWindow.list.setItems(new String[]{this.clubs[index].applying?"申":"", this.clubs[index].name, String.valueOf(this.clubs[index].level), String.valueOf(this.clubs[index].memberCount)});
                     if(this.clubs[index].applying) {
                        this.listWindow.list.setItemColor(index, 0, 16776960);
                     }
                  }

                  // Column 3 (the member count) gets alignment mode 2.
                  this.listWindow.list.setItemAlign(index, 3, 2);
               }

               // Highlights the first row whenever the list is not empty.
               if(this.listWindow.list.itemList.items.size() > 0) {
                  this.listWindow.list.selectItem(0);
               }
            }

            this.waitingAnimation = null;
         } else if(packet.command == 39) {
            // If the info window was closed before the reply arrived, the packet is marked handled
            // and its body is left unread.
            packet.ready = true;
            if(this.uiState.connection != null) {
               this.uiState.connection.hidden = true;
               ImageManager.release("2130837506");
            }

            if(this.infoWindow != null) {
               this.infoWindow.guildInfo = new ClubInfo();
               // Fields must be read in the server's order. The byte after the name and the ints
               // after the member count and after the fund are read only to skip them.
               this.infoWindow.guildInfo.clubId = packet.readInt();
               this.infoWindow.guildInfo.name = packet.readString();
               packet.readByte();
               this.infoWindow.guildInfo.leaderId = packet.readInt();
               this.infoWindow.guildInfo.leader = packet.readString();
               this.infoWindow.guildInfo.level = packet.readInt();
               this.infoWindow.guildInfo.memberCount = packet.readInt();
               packet.readInt();
               this.infoWindow.guildInfo.experience = packet.readInt();
               this.infoWindow.guildInfo.fund = packet.readInt();
               packet.readInt();
               this.infoWindow.guildInfo.announcement = packet.readString();
               this.infoWindow.guildInfo.upgradeFunds = packet.readInt();
               this.infoWindow.guildInfo.upgradeExperience = packet.readInt();
               this.infoWindow.guildInfo.upgradeMinMembers = packet.readInt();
               this.infoWindow.guildInfo.maxMembers = packet.readInt();
               this.infoWindow.fillGuildInfo();
            }
         } else if(packet.command == 50) {
            packet.ready = true;
            // The leading int is skipped, the message is shown, and the list is reloaded so the
            // applied flag can update.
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

      if(this.infoWindow != null) {
         this.infoWindow.getParent().onInput(graphics);
      }

      if(this.optionList != null) {
         this.optionList.onInput(graphics);
      }

   }

   @Override
   public final void onTouch(int[] touch) {
      if(this.optionList != null) {
         this.optionList.onTouch(touch);
      } else if(this.infoWindow != null) {
         this.infoWindow.onTouch(touch);
      } else if(this.listWindow != null) {
         this.listWindow.onTouch(touch);
      }

   }

   @Override
   public final void onEnter() {
      GameGlobals.currentWorld.setStance(1);
      this.listWindow = new GuildMemberListWindow(new FormWindow("社团列表", "操作", "返回"), 3);
      this.uiState.connection = new TimedDialog("系统提示", "正在读取社团列表，请稍候……", false, 30000);
      this.listLoading = true;
      this.showWaiting();
   }

   @Override
   public final void onKey(int key) {
      if(this.optionList != null) {
         this.optionList.onKey(key);
      } else if(this.infoWindow != null) {
         this.infoWindow.onKey(key);
      } else if(this.listWindow != null) {
         this.listWindow.onKey(key);
      }

   }

   @Override
   public final void onExit() {
      GameGlobals.currentWorld.setStance(0);
   }
}
