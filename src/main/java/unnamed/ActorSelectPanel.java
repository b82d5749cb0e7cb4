/*
 * Shows three character slots side by side. Each slot has a portrait picked by the actor's
 * getLevel() value, the actor drawn below it, and an info strip at the bottom of the screen for
 * the selected actor. update() asks ImageManager for any unloaded animation, skeleton or weapon of
 * every actor, then stores the create-effect position under the selected slot. onInput later draws
 * the effect from that stored position. Taps and key bits move selectedIndex. A second tap on the
 * same slot, or key bit 32, copies selectedIndex into result for the owner to read. The caller
 * fills actors and actorNames, which are indexed by slot.
 */
package unnamed;

public final class ActorSelectPanel extends FocusGroup {
   /**
    * Field initializers run after super(window) returns, so this uses the width the base
    * constructor set. For example, width 300 gives (300 + 3) / 3 = 101.
    */
   private int slotWidth = (this.width + 3) / 3;
   private Image maleImage;
   private Image femaleImage;
   private Image noneImage;
   public Character[] actors;
   public String[] actorNames;
   public int selectedIndex;
   /**
    * The cursor's stride and limit fields hold the screen x and y where the effect is drawn.
    * update() writes them and onInput reads them back.
    */
   private AnimationCursor createAnimation;
   public boolean needsRedraw;
   private Image infoBackground;

   public ActorSelectPanel(FormWindow window) {
      super(window);
      // -1 means no selection has been confirmed yet. A tap or key later copies selectedIndex into
      // result.
      this.result = -1;
      this.maleImage = ImageManager.loadBitmapFile("ui_login_chooseactor_male.png");
      this.femaleImage = ImageManager.loadBitmapFile("ui_login_chooseactor_female.png");
      this.noneImage = ImageManager.loadBitmapFile("ui_login_chooseactor_none.png");
      this.createAnimation = new AnimationCursor(ImageManager.loadTile("login_create_actor.apg"), 0, 0, 0, true);
      this.infoBackground = ImageManager.loadBitmapFile("ui_login_actor_info.png");
   }

   /**
    * Gives null instead of throwing when selectedIndex is negative or past the end of actors.
    */
   public final String getSelectedName() {
      return this.selectedIndex >= 0 && this.selectedIndex < this.actors.length
         ? this.actors[this.selectedIndex].name
         : null;
   }

   @Override
   public final void update() {
      super.update();

      // Runs every frame. requestImage is called again on each update until the resource's loaded
      // flag is set. Null actors are skipped.
      for (int index = 0; index < this.actors.length; index++) {
         if (this.actors[index] != null) {
            MonsterTemplate template = this.actors[index].getAnimation();
            if (template != null && !template.isLoaded()) {
               ImageManager.requestImage(template);
            }

            ImageEntry imageEntry = this.actors[index].getSkeleton();
            if (imageEntry != null && !imageEntry.loaded) {
               ImageManager.requestImage(imageEntry);
            }

            Accessory accessory = this.actors[index].getWeapon();
            if (accessory != null && !accessory.loaded) {
               ImageManager.requestImage(accessory);
            }
         }
      }

      AnimationCursor animation = this.createAnimation;
      // Horizontal centre of the selected slot. For example, x 0, slotWidth 101 and selectedIndex
      // 2 give 202 + 50 = 252.
      int animationX = this.x + this.selectedIndex * this.slotWidth + (this.slotWidth >> 1);
      // The height comes from frame flag 0 of the effect sequence, plus 20 below the panel top.
      int animationY = this.y + this.createAnimation.sequence.getFrameFlag(0) + 20;
      animation.stride = animationX;
      animation.limit = animationY;
   }

   @Override
   public final void onInput(ScreenGraphics graphics) {
      if (this.enabled) {
         // Three slots are always drawn, even when actors is shorter. A missing or null actor, or
         // a level other than 1 or 2, gets noneImage. Subtraction binds tighter than >>, so each
         // image is centred as (slotWidth - imageWidth) >> 1. For example, slotWidth 101 with a
         // 61-px image gives an offset of 20.
         for (int slot = 0; slot < 3; slot++) {
            if (slot < this.actors.length && this.actors[slot] != null && this.actors[slot].getLevel() == 1) {
               graphics.drawImage(
                  this.maleImage,
                  this.x + this.slotWidth * slot + (this.slotWidth - this.maleImage.bitmap.getWidth() >> 1),
                  this.y
               );
            } else if (slot < this.actors.length && this.actors[slot] != null && this.actors[slot].getLevel() == 2) {
               graphics.drawImage(
                  this.femaleImage,
                  this.x + this.slotWidth * slot + (this.slotWidth - this.femaleImage.bitmap.getWidth() >> 1),
                  this.y
               );
            } else {
               graphics.drawImage(
                  this.noneImage,
                  this.x + this.slotWidth * slot + (this.slotWidth - this.femaleImage.bitmap.getWidth() >> 1),
                  this.y
               );
            }
         }

         // The effect is advanced and drawn only when selectedIndex is not -1. It uses the
         // position update() stored, so update() must have run first.
         if (this.selectedIndex != -1) {
            this.createAnimation.nextFrame();
            this.createAnimation.draw(graphics, this.createAnimation.stride, this.createAnimation.limit);
         }

         // The selected actor gets true as the last draw argument. While needsRedraw is set, every
         // actor gets true. The flag is cleared right after this loop, so it lasts one frame.
         for (int index = 0; index < this.actors.length; index++) {
            if (!this.needsRedraw && this.selectedIndex != index) {
               this.actors[index]
                  .draw(graphics, this.x + this.slotWidth * index + (this.slotWidth - 3 >> 1), this.y + 140, false);
            } else {
               this.actors[index]
                  .draw(graphics, this.x + this.slotWidth * index + (this.slotWidth - 3 >> 1), this.y + 140, true);
            }
         }

         this.needsRedraw = false;
         // The strip is centred on the panel width and sits with its bottom edge on the screen
         // bottom.
         graphics.drawImage(
            this.infoBackground,
            this.width - this.infoBackground.bitmap.getWidth() >> 1,
            DeviceEnv.screenHeight - this.infoBackground.bitmap.getHeight()
         );
         if (this.actors != null && this.selectedIndex >= 0 && this.selectedIndex < this.actors.length) {
            // The selected actor's name goes in the upper half of the strip, left of centre by a
            // quarter of the strip width.
            UiDrawing.drawTextOutlined(
               graphics,
               this.actors[this.selectedIndex].name,
               this.x + 5 + (this.width >> 1) - (this.infoBackground.bitmap.getWidth() >> 2) + 10,
               DeviceEnv.screenHeight - this.infoBackground.bitmap.getHeight() + 5,
               16777215,
               0,
               2
            );
            // The speed value is drawn at the same x as the name, half a strip height lower.
            StringBuffer powerText = new StringBuffer();
            powerText.append(this.actors[this.selectedIndex].speed);
            UiDrawing.drawTextOutlined(
               graphics,
               powerText.toString(),
               this.x + 5 + (this.width >> 1) - (this.infoBackground.bitmap.getWidth() >> 2) + 10,
               DeviceEnv.screenHeight
                  - this.infoBackground.bitmap.getHeight()
                  + 5
                  + (this.infoBackground.bitmap.getHeight() >> 1),
               16777215,
               0,
               2
            );
            // This indexes actorNames with the same index as actors, so actorNames must be at
            // least as long as actors. The text sits a quarter-strip right of centre.
            UiDrawing.drawTextOutlined(
               graphics,
               this.actorNames[this.selectedIndex],
               this.x + 5 + (this.width >> 1) + (this.infoBackground.bitmap.getWidth() >> 2) - 20,
               DeviceEnv.screenHeight
                  - this.infoBackground.bitmap.getHeight()
                  + 5
                  + (this.infoBackground.bitmap.getHeight() >> 1),
               16777215,
               0,
               2
            );
         }

         // Children are drawn last, on top of the slots and the strip.
         super.onInput(graphics);
      }
   }

   @Override
   public final void onTouch(int[] touch) {
      if (this.enabled) {
         super.onTouch(touch);

         for (int slot = 0; slot < 3; slot++) {
            // All three hit rectangles use maleImage's size and centring, whatever portrait the
            // slot shows.
            if (Region2.pointInRect(
               touch,
               new int[]{
                  this.x + this.slotWidth * slot + (this.slotWidth - this.maleImage.bitmap.getWidth() >> 1),
                  this.y,
                  this.maleImage.bitmap.getWidth(),
                  this.maleImage.bitmap.getHeight()
               }
            )) {
               // The first tap on a slot selects it. A tap on the already selected slot confirms
               // it. The return stops the other slots from being tested.
               if (this.selectedIndex == slot) {
                  this.result = this.selectedIndex;
               } else {
                  this.selectedIndex = slot;
               }

               return;
            }
         }
      }
   }

   public final void resetActors() {
      if (this.actors != null) {
         for (int index = 0; index < this.actors.length; index++) {
            this.actors[index].play();
         }
      }
   }

   @Override
   public final void onKey(int keys) {
      if (this.enabled) {
         super.onKey(keys);
         // Only the first set bit among 8, 16 and 32 takes effect. Bits 8 and 16 keep
         // selectedIndex within 0..2. For example, pressing 16 at index 2 leaves it at 2.
         if ((keys & 8) != 0) {
            this.selectedIndex--;
            this.selectedIndex = this.selectedIndex < 0 ? 0 : this.selectedIndex;
         } else if ((keys & 16) != 0) {
            this.selectedIndex++;
            this.selectedIndex = this.selectedIndex <= 2 ? this.selectedIndex : 2;
         } else if ((keys & 32) != 0) {
            this.result = this.selectedIndex;
         }
      }
   }
}
