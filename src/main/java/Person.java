/*
 * Models one figure in a 3 by 3 grid of window slots on the shared WindowShooter. setPosition
 * turns a slot number and the current mission into screen coordinates, and draw both steps the
 * figure and paints it. Each draw call may advance its animation, and a walking figure counts
 * frames until it leaves. Leaving starts its window closing, awards points or ends the game. The
 * figure reads and writes the window's per-slot arrays using its slot as the index.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Person {

	/**
	 * index is the slot 0 to 8; kind picks the sprite offset and what leaving does; timer counts
	 * walking frames; animFrame chooses between two sprite frames.
	 */
	byte index, kind, timer, animFrame;

	boolean walking;

	int x, y;

	private final WindowShooter window;

	public Person(WindowShooter window, byte index, boolean walking, byte kind) {
		this.window = window;
		this.index = index;
		this.walking = walking;
		this.kind = kind;
		// Placing the figure at construction reads the window's mission and vehicle fields, so
		// those must be set first.
		setPosition(index);
	}

	public final void setPosition(byte slot) {

		// Slots 0 to 2 form the bottom row, 3 to 5 the middle row (y 60) and 6 to 8 the top row (y
		// 4), left to right. Missions below 2 use columns at x 23, 75 and 128.
		switch (slot) {
		case 0:
			if (window.vehicleState == 0 || window.vehicleState == 2) {
				// Missions 2 to 6 each shift the columns; for example, mission 4 puts slot 0 at x
				// 33. A mission above 6 matches no branch, so x keeps its previous value, which is
				// 0 for a new figure.
				if (WindowShooter.mission >= 2) {
					if (WindowShooter.mission == 2)
						x = 37;
					else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
						x = 33;
					else if (WindowShooter.mission == 3)
						x = 31;
					if (WindowShooter.mission == 5)
						x = 29;
					y = 120;
				} else {
					x = 23;
					y = 120;
				}
			} else {
				// While vehicleState is neither 0 nor 2, slots 0 and 1 ride the truck, placed at
				// half its width minus 7 plus 10 px per lane. For example, carPosX 40, width 30 and
				// lane 1 give 40+8+10 = 58.
				x = (window.carPosX + (WindowShooter.truckImage.getWidth() / 2 - 7)) + window.vehicleOffset * 10;
				y = window.carPosY;
			}
			break;
		case 1:
			if (window.vehicleState == 0 || window.vehicleState == 2) {
				if (WindowShooter.mission >= 2) {
					if (WindowShooter.mission == 2)
						x = 91;
					else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
						x = 87;
					else if (WindowShooter.mission == 3)
						x = 85;
					if (WindowShooter.mission == 5)
						x = 83;
					y = 120;
				} else {
					x = 75;
					y = 120;
				}
			} else {
				// Uses the same truck formula as slot 0, so both riding figures share one
				// position.
				x = (window.carPosX + (WindowShooter.truckImage.getWidth() / 2 - 7)) + window.vehicleOffset * 10;
				y = window.carPosY;
			}
			break;
		case 2:
			// Slot 2 has no truck case and sits at y 123; on mission 3 it takes x 144, while slots
			// 5 and 8 take 138.
			if (WindowShooter.mission >= 2) {
				if (WindowShooter.mission == 2)
					x = 144;
				else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
					x = 140;
				else if (WindowShooter.mission == 3)
					x = 144;
				if (WindowShooter.mission == 5)
					x = 136;
				y = 123;
			} else {
				x = 128;
				y = 123;
			}
			break;
		case 3:
			if (WindowShooter.mission >= 2) {
				if (WindowShooter.mission == 2)
					x = 37;
				else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
					x = 33;
				else if (WindowShooter.mission == 3)
					x = 31;
				if (WindowShooter.mission == 5)
					x = 29;
				y = 60;
			} else {
				x = 23;
				y = 60;
			}
			break;
		case 4:
			if (WindowShooter.mission >= 2) {
				if (WindowShooter.mission == 2)
					x = 91;
				else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
					x = 87;
				else if (WindowShooter.mission == 3)
					x = 85;
				if (WindowShooter.mission == 5)
					x = 83;
				y = 60;
			} else {
				x = 75;
				y = 60;
			}
			break;
		case 5:
			if (WindowShooter.mission >= 2) {
				if (WindowShooter.mission == 2)
					x = 144;
				else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
					x = 140;
				else if (WindowShooter.mission == 3)
					x = 138;
				if (WindowShooter.mission == 5)
					x = 136;
				y = 60;
			} else {
				x = 128;
				y = 60;
			}
			break;
		case 6:
			if (WindowShooter.mission >= 2) {
				if (WindowShooter.mission == 2)
					x = 37;
				else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
					x = 33;
				else if (WindowShooter.mission == 3)
					x = 31;
				if (WindowShooter.mission == 5)
					x = 29;
				y = 4;
			} else {
				x = 23;
				y = 4;
			}
			break;
		case 7:
			if (WindowShooter.mission >= 2) {
				if (WindowShooter.mission == 2)
					x = 91;
				else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
					x = 87;
				else if (WindowShooter.mission == 3)
					x = 85;
				if (WindowShooter.mission == 5)
					x = 83;
				y = 4;
			} else {
				x = 75;
				y = 4;
			}
			break;
		case 8:
			if (WindowShooter.mission >= 2) {
				if (WindowShooter.mission == 2)
					x = 144;
				else if (WindowShooter.mission == 4 || WindowShooter.mission == 6)
					x = 140;
				else if (WindowShooter.mission == 3)
					x = 138;
				if (WindowShooter.mission == 5)
					x = 136;
				y = 4;
			} else {
				x = 128;
				y = 4;
			}
			break;
		}
	}

	public final void draw(Graphics g, int i, int j) {
		// Any exception is printed and swallowed, so state changed before it stays changed and the
		// frame goes on.
		try {
			// k is the per-kind base offset handed to drawSprite; kinds 0 and 1 also replace i
			// with 12 and 11, while j passes through unchanged.
			int k = 0;

			// For kinds 2 and 5, animFrame advances only once the window has been shown long
			// enough: 10 - 2*(mission-1) frames normally (6 on mission 3) and 5 in alert mode.
			// Kind 2 also advances at age 25 during vehicle state 1 when carPosX is at or below
			// 90*vehicleWindow+7.
			if (kind == 2 && window.vehicleState == 1 && window.carPosX <= (90 * window.vehicleWindow) + 7 && window.figureTimer[index] >= 25)
				animFrame++;
			else if ((kind == 2 || kind == 5)
					&& window.figureTimer[index] >= (10 - (WindowShooter.mission - 1) * 2)
					&& !window.rescuePhase && window.windowOpen[index])
				animFrame++;
			else if ((kind == 2 || kind == 5) && window.figureTimer[index] >= 5
					&& window.rescuePhase && window.windowOpen[index])
				animFrame++;
			if (walking) {
				timer++;

				// After 10 walking frames the figure leaves and moves off-screen to x 1000. Its
				// window starts closing, unless it is in slot 0 or 1 with no shown window during
				// attack state 1, which moves the attack to state 2 with a new Random.
				if (timer >= 10) {
					timer = 0;
					walking = false;
					x = 1000;
					// From mission 5 onward, leaving outside the rescue phase sets spawnReady on
					// the window.
					if (WindowShooter.mission >= 5 && !window.rescuePhase)
						window.spawnReady = true;
					if (index == 1 || index == 0) {
						if (window.windowOpen[index])
							window.windowClosing[index] = true;
						else if (window.vehicleState == 1) {
							window.random = new Random();
							window.vehicleState = 2;
						}
						
					} else
						window.windowClosing[index] = true;
					// Resetting animFrame and the slot's windowTimer lets the slot start over.
					animFrame = 0;
					window.windowTimer[index] = 0;
					// Kinds 2 and 5 earn 10 points on leaving; kind 0 leaving ends the game
					// through screen 6 with endReason 4.
					if (kind ==2 || kind == 5)
						WindowShooter.score += 10;
					else if (kind == 0) {
						window.endReason = 4;
						window.setScreen(6);
					}
				}
				// A walking figure is drawn only when timer is a multiple of 4: at 4 and 8, and at
				// 0 right after the timeout, when it is already at x 1000.
				if (timer % 4 == 0) {
					if (kind == 0) {
						k = 0;
						i = 12;
					} else if (kind == 1) {
						k = 12;
						i = 11;
					} else if (kind == 2)
						k = 23;
					else if (kind == 3)
						k = 36;
					else if (kind == 4)
						k = 50;
					else if (kind == 5)
						k = 63;
					else
						k = 78;
					// animFrame values 0, 4, 8 and so on show the base frame. Every other value
					// shows the alternate at k plus 12, 11 or 13 by kind; for example, kind 3 uses
					// 36 and 49.
					if (animFrame % 4 == 0)
						window.drawSprite(g, x, WindowShooter.shotImage, x, y, i, j, k, 0, 20);
					else if (kind == 0)
						window.drawSprite(g, x, WindowShooter.shotImage, x, y, i, j, k + 12, 0, 20);
					else if (kind == 1)
						window.drawSprite(g, x, WindowShooter.shotImage, x, y, i, j, k + 11, 0, 20);
					else
						window.drawSprite(g, x, WindowShooter.shotImage, x, y, i, j, k + 13,0, 20);
				}
			} else {
				// Standing figures are drawn from portraits, and walking ones from shotImage.
				if (kind == 0) {
					k = 0;
					i = 12;
				} else if (kind == 1) {
					k = 12;
					i = 11;
				} else if (kind == 2)
					k = 23;
				else if (kind == 3)
					k = 36;
				else if (kind == 4)
					k = 50;
				else if (kind == 5)
					k = 63;
				else
					k = 78;
				// Standing figures follow the same rule, with an alternate offset of 13 for every
				// kind.
				if (animFrame % 4 == 0)
					window.drawSprite(g, x, WindowShooter.portraits, x, y, i, j, k, 0, 20);
				else
					window.drawSprite(g, x, WindowShooter.portraits, x, y, i, j, k + 13, 0, 20);
			}

		} catch (Exception e) {
			System.out.println("inside draw people ");
		}
	}

}
