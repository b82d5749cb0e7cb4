/*
 * Holds a set of ToggleWidget children inside a FormWindow and keeps at most one of them checked
 * as the focused child. The constructor installs the group as the window's content and sizes it
 * from the window's layout mode. Updates, touches and keys go first to the parent window and then
 * to the children. A locked focused child gets touches and keys to itself and is drawn after the
 * others. Key flags 2 and 4 and touches on a child move focus, wrapping at both ends and skipping
 * children that are null or not enabled2.
 */
package unnamed;

public class FocusGroup extends ResultComponent {
    /**
     * Not assigned by this class; it may be null, and the loops skip null slots.
     */
    protected ToggleWidget[] children;
    protected FormWindow parent;
    /**
     * Index of the focused child, or -1 while nothing is focused.
     */
    private int selectedIndex;

    public FocusGroup(FormWindow parent) {
        this.parent = parent;
        // The group registers itself as the window's content before it reads the window's
        // geometry.
        this.parent.content = this;
        // Layout mode 2 leaves a padded title line plus 6 pixels at the top and 52 more pixels
        // below; a window at x=10 with width 200 gives x=13 and width 194.
        if (this.parent.layoutMode == 2) {
            this.x = this.parent.x + 3;
            this.y = this.parent.y + FontMetrics.paddedLineHeight + 6;
            this.width = this.parent.getWidth() - 6;
            this.height = this.parent.getHeight() - FontMetrics.paddedLineHeight - 40 - 12;
        } else if (this.parent.layoutMode == 3) {
            this.x = this.parent.x + 3;
            this.y = (this.parent.y + 70) - 10;
            this.width = this.parent.getWidth() - 6;
            this.height = (this.parent.getHeight() - 70) - 40;
            this.height += 10;
        } else {
            this.x = this.parent.x + 7;
            this.y = this.parent.y + 45 + 5;
            this.width = this.parent.getWidth() - 14;
            this.height = (this.parent.getHeight() - 50) - 5;
        }
        this.enabled = true;
        // Starting at -1 makes the first update focus the first enabled child.
        this.selectedIndex = -1;
    }

    // Clears all checks, then checks the first enabled child found from the start index,
    // searching forwards or backwards with wrap-around.
    private void moveFocus(int direction, boolean forward) {
        // All children are unchecked first. If no child qualifies, none stays checked while
        // selectedIndex keeps its previous value.
        for (int i = 0; i < this.children.length; i++) {
            if (this.children[i] != null) {
                this.children[i].setChecked(false);
            }
        }
        int index;
        if (forward) {
            // The forward scan visits each slot once from direction onward, wrapping through the
            // modulo; with 4 children and direction 2 it checks 2, 3, 0, 1.
            for (index = direction; index < this.children.length + direction; index++) {
                if (this.children[index % this.children.length] != null && this.children[index % this.children.length].enabled2) {
                    this.selectedIndex = index % this.children.length;
                    this.children[this.selectedIndex].setChecked(true);
                    return;
                }
            }
            return;
        }
        // The backward scan starts at length + direction so that the modulo wraps. With 3 children
        // and direction 1 it checks 1, 0, 2, 1, 0 before it stops at index 0.
        for (index = this.children.length + direction; index >= 0; index--) {
            if (this.children[index % this.children.length] != null && this.children[index % this.children.length].enabled2) {
                this.selectedIndex = index % this.children.length;
                this.children[this.selectedIndex].setChecked(true);
                return;
            }
        }
    }

    private boolean focusAt(int[] point) {
        // The scan runs from the last child down, so a later child wins where children overlap. A
        // touch on the already focused child returns false and changes nothing.
        for (int i = this.children.length - 1; i >= 0; i--) {
            if (this.children[i] != null && this.children[i].enabled2 && containsPoint(point, this.children[i]) && this.selectedIndex != i) {
                if (this.selectedIndex != -1 && this.children[this.selectedIndex] != null) {
                    this.children[this.selectedIndex].setChecked(false);
                }
                this.selectedIndex = i;
                this.children[this.selectedIndex].setChecked(true);
                return true;
            }
        }
        return false;
    }

    public final FormWindow getParent() {
        return this.parent;
    }

    @Override
    public void update() {
        if (this.parent != null) {
            this.parent.update();
        }
        if (this.children != null) {
            // Grants initial focus to the first enabled child on the first update after children
            // exist.
            if (this.children.length > 0 && this.selectedIndex == -1) {
                moveFocus(0, true);
            }
            for (int i = 0; i < this.children.length; i++) {
                if (this.children[i] != null) {
                    this.children[i].update();
                }
            }
        }
    }

    @Override
    public void onInput(ScreenGraphics g) {
        if (this.enabled && this.children != null) {
            for (int i = 0; i < this.children.length; i++) {
                // Unlocked children are drawn in order. A locked focused child is held back and
                // drawn last so it appears above its siblings, and locked children that are not
                // focused are not drawn.
                if (this.children[i] != null && !((ToggleWidget) this.children[i]).locked) {
                    this.children[i].onInput(g);
                }
            }
            if (this.selectedIndex != -1 && ((ToggleWidget) this.children[this.selectedIndex]).locked) {
                this.children[this.selectedIndex].onInput(g);
            }
        }
    }

    @Override
    public void onTouch(int[] point) {
        if (this.enabled) {
            if (this.parent != null) {
                // The window sees every touch before the children do.
                this.parent.onTouch(point);
            }
            if (this.children != null) {
                if (this.selectedIndex != -1) {
                    // A locked child captures the touch. If that touch unlocks it and lands on
                    // another enabled child, focus moves there and that child receives the same
                    // touch.
                    if (((ToggleWidget) this.children[this.selectedIndex]).locked) {
                        this.children[this.selectedIndex].onTouch(point);
                        if (!((ToggleWidget) this.children[this.selectedIndex]).locked && focusAt(point)) {
                            this.children[this.selectedIndex].onTouch(point);
                        }
                        // Resetting the shared touch state consumes the touch so later handlers
                        // see nothing.
                        GameMain.touchState.reset();
                        return;
                    } else if (containsPoint(point, this.children[this.selectedIndex])) {
                        this.children[this.selectedIndex].onTouch(point);
                        GameMain.touchState.reset();
                        return;
                    }
                }
                // Otherwise a touch on another enabled child moves focus and is delivered to that
                // child.
                if (focusAt(point)) {
                    this.children[this.selectedIndex].onTouch(point);
                    GameMain.touchState.reset();
                }
            }
        }
    }

    public final ToggleWidget[] getChildren() {
        return this.children;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Enabling or disabling also sets the parent window's flag, so both stop or resume input
        // together.
        this.enabled = enabled;
        if (this.parent != null) {
            this.parent.enabled = enabled;
        }
    }

    @Override
    public void onKey(int inputAction) {
        if (this.enabled) {
            if (this.parent != null) {
                this.parent.onKey(inputAction);
            }
            // The focused child handles the key first, and navigation applies only if that child
            // is not locked, so a locked child keeps the arrow keys.
            if (!(this.children == null || this.selectedIndex == -1)) {
                if (this.children[this.selectedIndex].enabled2) {
                    this.children[this.selectedIndex].onKey(inputAction);
                }
                if (!((ToggleWidget) this.children[this.selectedIndex]).locked) {
                    // Flag 2 moves focus back, wrapping from the first child to the last, and flag
                    // 4 moves forward, wrapping from the last child to 0. Clearing keyState.flags
                    // consumes the key.
                    if ((inputAction & 2) != 0) {
                        if (this.selectedIndex == 0) {
                            moveFocus(this.children.length - 1, false);
                        } else {
                            moveFocus(this.selectedIndex - 1, false);
                        }
                        GameMain.keyState.flags = 0;
                    } else if ((inputAction & 4) != 0) {
                        if (this.selectedIndex == this.children.length - 1) {
                            moveFocus(0, true);
                        } else {
                            moveFocus(this.selectedIndex + 1, true);
                        }
                        GameMain.keyState.flags = 0;
                    }
                }
            }
        }
    }

    public int getSelected() {
        return this.selectedIndex;
    }

    public final void setSelected(int index) {
        // Indexes out of range, null slots and children that are not enabled2 are ignored, and the
        // current focus is left unchanged.
        if (index >= 0 && this.children != null && index < this.children.length && this.children[index] != null && this.children[index].enabled2) {
            if (this.selectedIndex != -1) {
                this.children[this.selectedIndex].setChecked(false);
            }
            this.selectedIndex = index;
            this.children[this.selectedIndex].setChecked(true);
        }
    }
}
