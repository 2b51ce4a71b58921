/*
 * Runs a nine-window shooting game as numbered screens kept in the static field screen. update
 * reads key bits from GameCanvas.keysPressed to move between screens or fire at a window. paint
 * draws the current screen and, during play, also advances spawning, shutter slides, enemy fire,
 * the passing vehicle, banners and the win and loss checks, so play speed follows the paint rate.
 * setScreen switches screens and prepares their text or images, and resetLevel must run before
 * play to restore counters and the current mission's shutter tables. Per-mission tables are read
 * at mission - 1, and windows 0 to 2 form the lowest row.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class WindowShooter {

    // Timers and counters, used across intro, gameplay and result screens
    protected int stateTicks;
    /**
     * Raised by 10 for each mission cleared through the slide-out sequence in paint. It is zeroed
     * when the loading screen finishes and on NEW GAME, and it is passed to canvas.menu.saveScore
     * from the result screens.
     */
    protected static int score;
    /**
     * Current screen number, written only through setScreen; update and paint both switch on it. 0
     * shows LOADING, 1 is mission select, 3 is play, 4 is the RESUME/NEW GAME menu, 5 is the
     * mission briefing, 6 is the result, and 8 is the victory image. Screen 9 passes straight back
     * to 0 on the next update.
     */
    protected static int screen;
    /**
     * Mission number, 1 to 6 once the loading screen has run. It starts at 0, which resetLevel
     * handles by skipping every table rewrite and loading bg1. Every per-mission array is read at
     * mission - 1, so play and setScreen(5) need a value from 1 to 6.
     */
    protected static int mission = 0;
    /**
     * Cleared when play is paused or a result shows. Set true when leaving the result or victory
     * screens and when NEW GAME is chosen.
     */
    protected static boolean missionActive;

    /**
     * Pause menu labels. Their order must match the cases on MenuScreen.selected in update, where
     * 0 resumes, 1 starts a new game, 2 goes to the main menu and 3 asks to abort. The length, 4,
     * is also the wrap point of the selection.
     */
    private static String[] menuItems = {"RESUME", "NEW GAME", "MAIN MENU", "EXIT"};
    /**
     * Labels of the mission select screen. Its length of 6 sets both the number of rows drawn and
     * the column loop of the row caps in paint.
     */
    public static String[] missionNames = {"MISSION 1", "MISSION 2", "MISSION 3", "MISSION 4", "MISSION 5", "MISSION 6"};

    /**
     * Owning canvas, used here only to reach canvas.menu.saveScore from the result screens.
     */
    GameCanvas canvas;
    /**
     * Frames counted by the gameplay screen only, wrapped at 1000. Spawn, vehicle and blink
     * timings test it with %, so a gap across the wrap is shorter when 1000 is not a multiple of
     * the period. For the 15-frame spawn, 990 to 0 is only 10 frames.
     */
    int frameCounter;
    /**
     * Top y of the civilian banner. It starts at 0, slides to 16, holds, then rises to -50 before
     * it is reset; troopBannerY follows the same cycle.
     */
    int civilianBannerY;
    int troopBannerY;
    /**
     * Reset to 0 by resetLevel, so every mission start shows GET READY for 20 frames before
     * figures appear.
     */
    byte gamePhase;                       // 0 = get ready, 1 = playing
    /**
     * Why play ended: 1 health gone, 2 the civilianKills limit, 3 the troopKills limit, 5 the
     * mission 6 win, and 0 while playing. setScreen(6) reads failTexts[endReason - 1], so it must
     * be set before that call.
     */
    byte endReason;
    /**
     * Frames the civilian banner has been shown. A full banner cycle ends at 72, well inside the
     * byte range.
     */
    byte civilianBannerTimer;
    byte troopBannerTimer;
    /**
     * Replaced by a new Random before most draws in paint, so no sequence is carried from one draw
     * to the next.
     */
    Random random;
    /**
     * Set when the kill target or rescue count is reached. While true, fire and reload keys do
     * nothing, no new figures spawn, open windows close and the commander and soldier panels slide
     * in. It is cleared when that slide ends and the next briefing opens.
     */
    boolean missionCleared;
    /**
     * Set by the first civilian hit while no civilian banner is showing; the banner code in paint
     * clears it when its slide-out ends.
     */
    boolean showCivilianWarning;
    boolean showTroopWarning;

    // ===== Images =====
    static Image loadingImage;
    // Background for each mission, loaded dynamically
    static Image bg;
    /**
     * Sheet holding each window's closed shutters. A mission's graphic starts at its windowSheetY
     * row, and a closed window shows sheet columns 0 to 26, split between the two halves (see
     * leftSpriteOffset).
     */
    static Image windowImage;
    static Image portraits;
    /**
     * Icon sheet read at row y 2: health icon from x 3 (14 wide), immunity icon from x 21 (15
     * wide), and the type 0 icon from x 40. The HUD immunity marker and the mission 3 briefing cut
     * the same x 21 icon.
     */
    static Image itemIcons;
    /**
     * Holds two 42-px-wide gun frames side by side. paint clips 42x52 at x 133 and shows sheet
     * columns 0 to 41 normally, or draws the image at x 91 to show columns 42 to 83 on the frame a
     * shot is fired.
     */
    static Image gunImage;
    static Image hudImage;
    /**
     * Full health bar. health is compared with its height minus 10 when an item type is chosen, so
     * health is measured in bar pixels.
     */
    static Image healthBar;
    /**
     * Drawn over healthBar through a clip of (bar height - health) rows from the top, so the empty
     * part grows downward as health falls. For a 60 px bar at health 45, the top 15 rows show this
     * image.
     */
    static Image healthBarEmpty;
    static Image shotImage;
    static Image muzzleFlash;
    static Image lowAmmoImage;
    /**
     * Mission 6 vehicle. Its width also sets the off-screen start x for right-moving vehicles in
     * every mission, and the exit bound for left-moving ones from mission 3.
     */
    static Image truckImage;
    static Image carImage;
    static Image jeepImage;
    /**
     * Mission 2 vehicle variant. Its width sets the off-screen bounds past which vehicles stop
     * moving in missions 1 and 2.
     */
    static Image vanImage;
    /**
     * Ammo icon, reloaded each time setScreen(3) enters play. Icons are drawn (width - 5) px apart
     * from x 2 along the bottom edge, so neighbours overlap by 5 px.
     */
    static Image bulletIcon;
    /**
     * Drawn anchored at its top-right corner at x 176 on the briefing and result screens and in
     * the mission-clear slide.
     */
    static Image commanderImage;
    /**
     * Drawn from its top-left corner at x 0, at y 154 on the briefing screen and at y stateTicks
     * during the mission-clear slide.
     */
    static Image soldierImage;

    // ===== Window Shutter Positions =====
    /**
     * x at which the right shutter half's image is drawn; opening takes 6 per step.
     */
    int[][] rightImageX = {
        {16, 69, 122, 16, 69, 122, 16, 69, 122},
        {30, 83, 136, 30, 83, 136, 30, 83, 136},
        {16, 69, 122, 16, 69, 122, 16, 69, 122},
        {30, 83, 136, 30, 83, 136, 30, 83, 136},
        {30, 83, 136, 30, 83, 136, 30, 83, 136},
        {30, 83, 136, 30, 83, 136, 30, 83, 136}
    };

    /**
     * x of the left shutter half's clip and image; opening adds 6 per step.
     */
    int[][] leftSpriteX = {
        {27, 80, 133, 27, 80, 133, 27, 80, 133},
        {41, 94, 147, 41, 94, 147, 41, 94, 147},
        {27, 80, 133, 27, 80, 133, 27, 80, 133},
        {41, 94, 147, 41, 94, 147, 41, 94, 147},
        {41, 94, 147, 41, 94, 147, 41, 94, 147},
        {41, 94, 147, 41, 94, 147, 41, 94, 147}
    };

    /**
     * Clip x of the half drawn from rightImageX. The slides never move it, so that half keeps its
     * left edge while its clip narrows with shutterWidth and its image moves left. In mission 1's
     * first column, closed at 16 with width 13, it covers x 16 to 28; fully open, with width 1, it
     * covers x 16 only.
     */
    int[][] rightSpriteX = {
        {16, 69, 122, 16, 69, 122, 16, 69, 122},
        {30, 83, 136, 30, 83, 136, 30, 83, 136},
        {16, 69, 122, 16, 69, 122, 16, 69, 122},
        {30, 83, 136, 30, 83, 136, 30, 83, 136},
        {30, 83, 136, 30, 83, 136, 30, 83, 136},
        {30, 83, 136, 30, 83, 136, 30, 83, 136}
    };

    /**
     * Changed in step with leftSpriteX, +6 for each opening step and -6 for each closing step.
     * resetLevel rewrites the current mission's row.
     */
    int[][] rightSpriteY = {
        {27, 80, 133, 27, 80, 133, 27, 80, 133},
        {41, 94, 147, 41, 94, 147, 41, 94, 147},
        {27, 80, 133, 27, 80, 133, 27, 80, 133},
        {41, 94, 147, 41, 94, 147, 41, 94, 147},
        {41, 94, 147, 41, 94, 147, 41, 94, 147},
        {41, 94, 147, 41, 94, 147, 41, 94, 147}
    };

    /**
     * Subtracted from rightImageX when drawing the right half.
     */
    int[][] rightSpriteOffset = {
        {0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0, 0}
    };

    /**
     * Sheet x drawn at leftSpriteX, so that half shows sheet columns from 13 while the other half
     * shows columns from 0 (rightSpriteOffset). Because its image moves with its clip, the half
     * keeps its right edge and carries its texture. Closed at 27 and 14 wide it spans x 27 to 40;
     * fully open at 39 and 2 wide it spans 39 to 40 and shows sheet columns 13 and 14.
     */
    int[][] leftSpriteOffset = {
        {13, 13, 13, 13, 13, 13, 13, 13, 13},
        {13, 13, 13, 13, 13, 13, 13, 13, 13},
        {13, 13, 13, 13, 13, 13, 13, 13, 13},
        {13, 13, 13, 13, 13, 13, 13, 13, 13},
        {13, 13, 13, 13, 13, 13, 13, 13, 13},
        {13, 13, 13, 13, 13, 13, 13, 13, 13}
    };

    // Vertical offset into the window sheet
    int[][] windowSheetY = {
        {4, 4, 33, 4, 4, 4, 4, 4, 4},
        {146, 146, 178, 146, 146, 146, 146, 146, 146},
        {220, 220, 252, 220, 220, 220, 220, 220, 220},
        {146, 146, 178, 146, 146, 146, 146, 146, 146},
        {296, 296, 326, 296, 296, 296, 296, 296, 296},
        {74, 74, 104, 74, 74, 74, 74, 74, 74}
    };

    // Screen Y of each window
    int[][] windowY = {
        {116, 116, 121, 56, 56, 56, 0, 0, 0},
        {116, 116, 122, 56, 56, 56, 0, 0, 0},
        {116, 116, 122, 56, 56, 56, 0, 0, 0},
        {116, 116, 121, 56, 56, 56, 0, 0, 0},
        {116, 116, 121, 56, 56, 56, 0, 0, 0},
        {116, 116, 122, 56, 56, 56, 0, 0, 0}
    };

    // Width of each shutter half
    int[] shutterWidth = new int[9];
    /**
     * Clip height for every window except window 2, which uses 37. paint sets it back to 26 each
     * frame, so it stays fixed in practice.
     */
    int windowHeight = 26;
    /**
     * Top y of the commander panel during the mission-clear slide. It starts at -100 or -160 and
     * rises 8 per frame until it reaches 0 or more; elsewhere it is only zeroed.
     */
    int slideOffset;

    // ===== Window Slide States =====
    boolean[] riseReveal = new boolean[9];      // window is opening
    boolean[] windowClosing = new boolean[9];   // window is closing
    /**
     * True from the first opening step until the closing slide finishes. The rescue start and
     * mission clear code clears it as soon as it begins a close. Spawning skips open windows, and
     * window figures are drawn only while it is set.
     */
    boolean[] windowOpen = new boolean[9];
    /**
     * Request for one spawn attempt, consumed by the spawn block in paint. Many paths set it
     * again: the frame timers, a vehicle starting or leaving, cooldown expiry, an empty rescue
     * board, and rolls that produce no figure.
     */
    boolean spawnReady = true;
    /**
     * Set when a window finishes closing. From mission 2 it counts cooldownTimer up, and on expiry
     * it raises spawnReady. In mission 1 it is set but not counted.
     */
    boolean[] windowCooldown = new boolean[9];
    /**
     * Per-window step counter with three uses: opening steps (0 to 2), closing steps (1 to 3), and
     * the frames an empty open window waits in the rescue phase (up to 25). Each use resets it to
     * 0, so a window should be in only one of them at a time.
     */
    byte[] windowTimer = new byte[9];
    /**
     * Window picked by the latest spawn attempt: 0 to 5 in mission 1, which is the bottom two
     * rows, and 0 to 8 otherwise.
     */
    byte spawnWindow;
    /**
     * Frames of cooldown counted since windowCooldown was set. It is compared with 100 - (mission
     * - 2) * 10, so the limit is 100 in mission 2 and 60 in mission 6.
     */
    byte[] cooldownTimer = new byte[9];
    /**
     * Windows opened for a figure or item and not yet fully closed. It rises when a spawn opens a
     * window and falls when a close finishes. Outside the rescue phase spawning stops at 4; in the
     * rescue phase there is no cap, and several paths request a spawn when it reaches 0. Vehicle
     * riders are not counted.
     */
    byte activeFigures;
    /**
     * Marks windows whose people entry was placed by a spawn or by the vehicle. Spawning skips
     * them, and the drawing loop needs this flag together with windowOpen.
     */
    boolean[] figurePresent = new boolean[9];
    boolean rescuePhase;                          // rescue phase, only the rescued figure appears
    /**
     * Set when mission 6 rolls a kind 0 figure, and cleared when a window holding a kind 0 figure
     * finishes closing, so at most one kind 0 figure is up at a time. resetLevel also clears it.
     */
    boolean specialSpawned;
    /**
     * Set when the rescue phase places its kind 5 figure. While it is set, later spawns still open
     * a window but place no figure. Any window that finishes closing clears it.
     */
    boolean rescueFigureSpawned;
    /**
     * Frames each figure has been drawn. It drives firing (at the fireDelay entry, or at 10 in the
     * rescue phase), closing (at 40, or at 60 for kind 2) and the vehicle rider's climb. It is a
     * byte, so counts past 127 wrap negative.
     */
    byte[] figureTimer = new byte[9];
    /**
     * Kind code for the next figure. Kind 2 fires at the player and counts toward enemyKills, 1
     * counts toward civilianKills, and 4 toward troopKills. Kind 5 is the rescue-phase figure
     * counted by phaseCounter, and kind 0 is limited to one at a time by specialSpawned.
     */
    byte figureKind;
    /**
     * Shared counter. It first counts frames of the GET READY phase, up to 20, and is then reset
     * and reused as the number of kind 5 hits in the rescue phase, where 5 hits end the mission.
     */
    byte phaseCounter;
    /**
     * Shots that hit a kind 1 figure. From mission 2, a total of 5 or more ends play with
     * endReason 2.
     */
    byte civilianKills;

    // Ticks before an enemy fires, per mission
    byte[] fireDelay = {60, 55, 50, 45, 45, 45};

    /**
     * Figure in each window, or null. Entries are created by the spawn code and by the arriving
     * vehicle. They are cleared when a window finishes closing or when the vehicle leaves, and for
     * every other window when the rescue figure appears.
     */
    Person[] people = new Person[9];

    // ===== Gun State =====
    boolean shot;
    /**
     * Set by an immunity item; while it is true no enemy shot lands. paint counts userImmuneCnt
     * and clears this flag on the 91st frame. A second immunity item is not offered while it is
     * set.
     */
    boolean immune;
    /**
     * Set when an enemy shot lands and cleared five frames later by the gun-shake code. While it
     * is set no further shot lands, and the health bar is drawn without the low-health blink.
     */
    boolean playerHit;

    // ===== Health System =====
    int health;
    /**
     * Enemy kills toward killTarget. Missions 1 to 3 clear at 40, 70 and 100, and missions 4 to 6
     * start the rescue phase at 130.
     */
    int enemyKills;

    // Enemy kills needed to clear each mission
    int[] killTarget = {40, 70, 100, 130, 130, 130};

    /**
     * Frames of the current immunity. The icon is steady for counts 1 to 69 and blinks for 70 to
     * 90, and count 91 ends immunity.
     */
    byte userImmuneCnt;
    /**
     * Frames counted while health is 10 or less. For counts 10 to 40 the bar shows only on every
     * fourth frame, and at 41 the count restarts from 0.
     */
    byte lowHealthBlink;
    /**
     * Bullets left: 9 after resetLevel and 10 after a reload. update only sets shot while this is
     * above 0, and paint takes one bullet per shot.
     */
    byte ammo;
    /**
     * Left shift of the gun in px: 5 on hit-shake frames 1 and 3, and 0 on frames 2 and 4.
     */
    byte gunRecoil;
    /**
     * Frames since the last enemy shot landed, driving the gun shake. Each hit sets it to 0.
     */
    byte hitFlashTimer;
    /**
     * Shots that hit a kind 4 figure. From mission 4, a total of 3 or more ends play with
     * endReason 3.
     */
    byte troopKills;

    // ===== Bonus Item Positions =====
    int[][] itemX = {
        {37, 75, 128, 37, 75, 128, 37, 75, 128},
        {37, 91, 144, 37, 91, 144, 37, 91, 144},
        {30, 84, 141, 30, 84, 137, 30, 84, 137},
        {32, 86, 139, 32, 86, 139, 32, 86, 139},
        {27, 81, 134, 27, 81, 134, 27, 81, 134},
        {32, 86, 139, 32, 86, 139, 32, 86, 139}
    };

    /**
     * Screen position of the item icon in each window, per mission, with itemX. The y values 122
     * or 129, 62 and 6 sit 6 to 8 px below the window tops in windowY.
     */
    int[][] itemY = {
        {122, 122, 129, 62, 62, 62, 6, 6, 6},
        {122, 122, 129, 62, 62, 62, 6, 6, 6},
        {122, 122, 129, 62, 62, 62, 6, 6, 6},
        {122, 122, 129, 62, 62, 62, 6, 6, 6},
        {122, 122, 129, 62, 62, 62, 6, 6, 6},
        {122, 122, 129, 62, 62, 62, 6, 6, 6}
    };

    /**
     * The spawn code produces only 1 or 2. The 0 case in the shot and draw code adds to
     * itemCollected and uses the icon at sheet x 40.
     */
    byte itemType;                        // 1 = health, 2 = immunity
    /**
     * Frames the item in each window has been shown; at 50 it disappears and its window closes. A
     * nonzero entry also blocks spawning into that window.
     */
    byte[] itemTimer = new byte[9];
    /**
     * A value from 0 to 29, rolled on each spawn from mission 3. In missions 1 and 2 it keeps the
     * 0 set by resetLevel, which means no items appear there. Items come on a roll of 1 in
     * missions 3 and 4, and on 0, 10 or 20 in missions 5 and 6.
     */
    byte spawnRoll;
    byte itemCollected;
    /**
     * True while an item is up. Only one item exists at a time, in itemWindow, and while it is up
     * no vehicle starts.
     */
    boolean itemVisible;
    /**
     * Set by a shot that takes the item. The next paint clears it and starts closing that window.
     */
    boolean[] itemTaken = new boolean[9];
    /**
     * Window of the current or last item. It keeps its value after the item is gone, so itemTaken
     * is still checked at that index every frame.
     */
    byte itemWindow;

    // ===== Passing Vehicle =====
    byte vehicleState;                    // 0 = none, 1 = arriving, 2 = leaving
    /**
     * Window, 0 or 1, whose rider the vehicle carries. Spawning keeps both of these windows free
     * while a vehicle arrives.
     */
    byte vehicleWindow;
    /**
     * 0 or 1, choosing between two vehicle images in missions 1 and 2 only.
     */
    byte vehicleVariant;
    /**
     * 0 enters from x 186 and drives left; 1 enters from minus the truck width and drives right.
     */
    byte vehicleDirection;
    /**
     * Moves the stop point 10 px left per unit and the left exit bound 30 px further left per
     * unit. The vehicle is drawn, and its direction re-rolled, only while this is 0, and missions
     * above 1 force it to 0.
     */
    byte vehicleOffset;
    /**
     * Number of 4-px moves made by the current vehicle; it is reset to 0 once the vehicle has
     * left.
     */
    byte vehicleSteps;
    /**
     * Vehicle x during play. On the loading screen, setScreen(0) sets it to 176 as the start x of
     * the loading strip.
     */
    int carPosX;
    /**
     * Vehicle top y during play, 152. On the loading screen it holds the image row shown in the
     * strip, stepping by 21 every 5 ticks.
     */
    int carPosY;

    /**
     * Briefing per mission at index mission - 1, wrapped and encoded by setScreen(5) for the
     * briefing screen.
     */
    public static final String[] briefings = {"An enemy rearguard is holding up the advance in the city centre! Move in and secure the building!",
            "An enemy force is holding a ^crucial area in Urban Sector ^545! Get ' em! But don't shoot ^too many civilians or the whole sector will rise up against you!",
            "The enemy are holding a junction at Urban Sector 48R! Secure it to disrupt their field operations! ^Shoot Delta Armour ^for invincibility.",
            "The enemy are holding position in Urban Sector 507 and are preparing to attack our armies! Neutralise them! ^Our own troops ^are in the building. Don't shoot them!",
            "Cover the attack on the enemy's position in Urban Sector 51! This battle is crucial to our victory!",
            " ^One of our Generals ^is being held captive by enemy forces! Cover the rescue operation...and don't shoot the General!"};
    /**
     * Result text at index endReason - 1 for setScreen(6); the fifth entry, for endReason 5, is
     * the success text.
     */
    public static final String[] failTexts = {"KIA. It's all over! The enemy forces are unstoppable now!",
            "You killed too many civilians! They've gone over to the enemy. Prepare to retreat! It looks like we need someone better for this mission!",
            "You killed many of your own troops! They shot you down without mercy!",
            "Mission failed! You've shot the General down! You just destroyed our last chance to win this war!",
            "Well done soldier! The enemy never knew what hit them! Your raids have paved the way to victory! The enemy will soon be defeated. Over and out!"};

    /**
     * Starts on the loading screen; setScreen(0) also sets carPosX and carPosY for the strip
     * animation.
     */
    public WindowShooter(GameCanvas myCanvas) {
        canvas = myCanvas;
        setScreen(0);
    }

    /**
     * Restores per-attempt state for the current mission and must run before screen 3 is shown. It
     * sets counters, health 200 and ammo 9, closes the shutters, empties the windows, and rewrites
     * the current mission's row of shutter tables, which the open and close slides shift in place.
     * It then loads that mission's background. It is called from the loading screen, with whatever
     * mission value is set then, and from screens 2 and 5 on select.
     */
    public final void resetLevel() {
        stateTicks = 0;
        // 14 is the closed shutter width; each opening step takes 6, leaving 2 when fully open.
        for (int i = 0; i < shutterWidth.length; i++) {
            shutterWidth[i] = 14;
        }
        windowHeight = 26;
        // Health is in health-bar pixels. An enemy shot costs 1, or 3 in the rescue phase, and a
        // health item adds 4.
        health = 200;
        playerHit = false;
        hitFlashTimer = 0;
        // A fresh attempt starts with 9 bullets; a reload gives 10.
        ammo = 9;
        enemyKills = 0;
        rescuePhase = false;
        phaseCounter = 0;
        gamePhase = 0;
        vehicleState = 0;
        itemVisible = false;
        spawnRoll = 0;
        missionCleared = false;
        // Cleared so that the background load at the end always runs, for the current mission.
        bg = null;
        activeFigures = 0;
        troopKills = 0;
        civilianKills = 0;
        rescueFigureSpawned = false;
        specialSpawned = false;
        endReason = 0;
        showTroopWarning = false;
        showCivilianWarning = false;
        userImmuneCnt = 0;
        lowHealthBlink = 0;
        immune = false;

        // For missions up to 4, entries of rows 0 to 3 of rightSpriteOffset are set to 0, the
        // value they are declared with.
        if (mission <= 4) {
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < rightSpriteOffset.length; j++) {
                    rightSpriteOffset[i][j] = 0;
                }
            }
        }

        // These tables hold one value per column: windows 0, 3 and 6 share a value, as do 1, 4, 7
        // and 2, 5, 8. In missions 3 and 4, window 2 gets its own rightImageX 137 and leftSpriteX
        // 148, against 133 and 144 for windows 5 and 8.
        if (mission == 1) {
            // In every row these branches write, leftSpriteX is rightImageX + 11 and rightSpriteX
            // equals rightImageX. A closed window therefore spans rightImageX to rightImageX + 24,
            // with the halves overlapping by 2 px. rightSpriteY copies leftSpriteX except in the
            // first column, where it is 10 less (17 against 27 here).
            rightImageX[mission - 1][6] = rightImageX[mission - 1][3] = rightImageX[mission - 1][0] = 16;
            rightImageX[mission - 1][7] = rightImageX[mission - 1][4] = rightImageX[mission - 1][1] = 69;
            rightImageX[mission - 1][8] = rightImageX[mission - 1][5] = rightImageX[mission - 1][2] = 122;
            leftSpriteX[mission - 1][6] = leftSpriteX[mission - 1][3] = leftSpriteX[mission - 1][0] = 27;
            leftSpriteX[mission - 1][7] = leftSpriteX[mission - 1][4] = leftSpriteX[mission - 1][1] = 80;
            leftSpriteX[mission - 1][8] = leftSpriteX[mission - 1][5] = leftSpriteX[mission - 1][2] = 133;
            rightSpriteX[mission - 1][6] = rightSpriteX[mission - 1][3] = rightSpriteX[mission - 1][0] = 16;
            rightSpriteX[mission - 1][7] = rightSpriteX[mission - 1][4] = rightSpriteX[mission - 1][1] = 69;
            rightSpriteX[mission - 1][8] = rightSpriteX[mission - 1][5] = rightSpriteX[mission - 1][2] = 122;
            rightSpriteY[mission - 1][6] = rightSpriteY[mission - 1][3] = rightSpriteY[mission - 1][0] = 17;
            rightSpriteY[mission - 1][7] = rightSpriteY[mission - 1][4] = rightSpriteY[mission - 1][1] = 80;
            rightSpriteY[mission - 1][8] = rightSpriteY[mission - 1][5] = rightSpriteY[mission - 1][2] = 133;

            // For mission 1, window 2 takes sheet row 33 for its taller graphic, and every left
            // offset is set to 13.
            for (int i = 0; i < 9; i++) {
                if ((i == 2)) {
                    if ((mission == 1)) {
                        windowSheetY[mission - 1][i] = 33;
                    } else if ((mission == 1)) {
                        windowSheetY[mission - 1][i] = 4;
                    }
                }
                leftSpriteOffset[mission - 1][i] = 13;
            }
        } else if ((mission >= 2)) {
            // Mission 4 row: image x 26, 80 and 133 by column, with window 2 at 137.
            if ((mission == 4)) {
                rightImageX[mission - 1][6] = rightImageX[mission - 1][3] = rightImageX[mission - 1][0] = 26;
                rightImageX[mission - 1][7] = rightImageX[mission - 1][4] = rightImageX[mission - 1][1] = 80;
                rightImageX[mission - 1][2] = 137;
                rightImageX[mission - 1][8] = rightImageX[mission - 1][5] = 133;
                leftSpriteX[mission - 1][6] = leftSpriteX[mission - 1][3] = leftSpriteX[mission - 1][0] = 37;
                leftSpriteX[mission - 1][7] = leftSpriteX[mission - 1][4] = leftSpriteX[mission - 1][1] = 91;
                leftSpriteX[mission - 1][2] = 148;
                leftSpriteX[mission - 1][8] = leftSpriteX[mission - 1][5] = 144;
                rightSpriteX[mission - 1][6] = rightSpriteX[mission - 1][3] = rightSpriteX[mission - 1][0] = 26;
                rightSpriteX[mission - 1][7] = rightSpriteX[mission - 1][4] = rightSpriteX[mission - 1][1] = 80;
                rightSpriteX[mission - 1][2] = 137;
                rightSpriteX[mission - 1][8] = rightSpriteX[mission - 1][5] = 133;
                rightSpriteY[mission - 1][6] = rightSpriteY[mission - 1][3] = rightSpriteY[mission - 1][0] = 27;
                rightSpriteY[mission - 1][7] = rightSpriteY[mission - 1][4] = rightSpriteY[mission - 1][1] = 91;
                rightSpriteY[mission - 1][2] = 148;
                rightSpriteY[mission - 1][8] = rightSpriteY[mission - 1][5] = 144;
            } else if ((mission == 5)) {
                rightImageX[mission - 1][6] = rightImageX[mission - 1][3] = rightImageX[mission - 1][0] = 22;
                rightImageX[mission - 1][7] = rightImageX[mission - 1][4] = rightImageX[mission - 1][1] = 76;
                rightImageX[mission - 1][8] = rightImageX[mission - 1][5] = rightImageX[mission - 1][2] = 129;
                leftSpriteX[mission - 1][6] = leftSpriteX[mission - 1][3] = leftSpriteX[mission - 1][0] = 33;
                leftSpriteX[mission - 1][7] = leftSpriteX[mission - 1][4] = leftSpriteX[mission - 1][1] = 87;
                leftSpriteX[mission - 1][8] = leftSpriteX[mission - 1][5] = leftSpriteX[mission - 1][2] = 140;
                rightSpriteX[mission - 1][6] = rightSpriteX[mission - 1][3] = rightSpriteX[mission - 1][0] = 22;
                rightSpriteX[mission - 1][7] = rightSpriteX[mission - 1][4] = rightSpriteX[mission - 1][1] = 76;
                rightSpriteX[mission - 1][8] = rightSpriteX[mission - 1][5] = rightSpriteX[mission - 1][2] = 129;
                rightSpriteY[mission - 1][6] = rightSpriteY[mission - 1][3] = rightSpriteY[mission - 1][0] = 23;
                rightSpriteY[mission - 1][7] = rightSpriteY[mission - 1][4] = rightSpriteY[mission - 1][1] = 87;
                rightSpriteY[mission - 1][8] = rightSpriteY[mission - 1][5] = rightSpriteY[mission - 1][2] = 140;
            } else if ((mission == 3)) {
                rightImageX[mission - 1][6] = rightImageX[mission - 1][3] = rightImageX[mission - 1][0] = 24;
                rightImageX[mission - 1][7] = rightImageX[mission - 1][4] = rightImageX[mission - 1][1] = 78;
                rightImageX[mission - 1][2] = 137;
                rightImageX[mission - 1][8] = rightImageX[mission - 1][5] = 133;
                leftSpriteX[mission - 1][6] = leftSpriteX[mission - 1][3] = leftSpriteX[mission - 1][0] = 35;
                leftSpriteX[mission - 1][7] = leftSpriteX[mission - 1][4] = leftSpriteX[mission - 1][1] = 89;
                leftSpriteX[mission - 1][2] = 148;
                leftSpriteX[mission - 1][8] = leftSpriteX[mission - 1][5] = 144;
                rightSpriteX[mission - 1][6] = rightSpriteX[mission - 1][3] = rightSpriteX[mission - 1][0] = 24;
                rightSpriteX[mission - 1][7] = rightSpriteX[mission - 1][4] = rightSpriteX[mission - 1][1] = 78;
                rightSpriteX[mission - 1][2] = 137;
                rightSpriteX[mission - 1][8] = rightSpriteX[mission - 1][5] = 133;
                rightSpriteY[mission - 1][6] = rightSpriteY[mission - 1][3] = rightSpriteY[mission - 1][0] = 25;
                rightSpriteY[mission - 1][7] = rightSpriteY[mission - 1][4] = rightSpriteY[mission - 1][1] = 89;
                rightSpriteY[mission - 1][2] = 148;
                rightSpriteY[mission - 1][8] = rightSpriteY[mission - 1][5] = 144;
            } else if ((mission == 6)) {
                rightImageX[mission - 1][6] = rightImageX[mission - 1][3] = rightImageX[mission - 1][0] = 26;
                rightImageX[mission - 1][7] = rightImageX[mission - 1][4] = rightImageX[mission - 1][1] = 80;
                rightImageX[mission - 1][8] = rightImageX[mission - 1][5] = rightImageX[mission - 1][2] = 133;
                leftSpriteX[mission - 1][6] = leftSpriteX[mission - 1][3] = leftSpriteX[mission - 1][0] = 37;
                leftSpriteX[mission - 1][7] = leftSpriteX[mission - 1][4] = leftSpriteX[mission - 1][1] = 91;
                leftSpriteX[mission - 1][8] = leftSpriteX[mission - 1][5] = leftSpriteX[mission - 1][2] = 144;
                rightSpriteX[mission - 1][6] = rightSpriteX[mission - 1][3] = rightSpriteX[mission - 1][0] = 26;
                rightSpriteX[mission - 1][7] = rightSpriteX[mission - 1][4] = rightSpriteX[mission - 1][1] = 80;
                rightSpriteX[mission - 1][8] = rightSpriteX[mission - 1][5] = rightSpriteX[mission - 1][2] = 133;
                rightSpriteY[mission - 1][6] = rightSpriteY[mission - 1][3] = rightSpriteY[mission - 1][0] = 27;
                rightSpriteY[mission - 1][7] = rightSpriteY[mission - 1][4] = rightSpriteY[mission - 1][1] = 91;
                rightSpriteY[mission - 1][8] = rightSpriteY[mission - 1][5] = rightSpriteY[mission - 1][2] = 144;
            } else {
                // For missions 1 to 6 this branch is mission 2: image x 30, 84 and 137, where the
                // declared row has 83 and 136 for the last two columns.
                rightImageX[mission - 1][6] = rightImageX[mission - 1][3] = rightImageX[mission - 1][0] = 30;
                rightImageX[mission - 1][7] = rightImageX[mission - 1][4] = rightImageX[mission - 1][1] = 84;
                rightImageX[mission - 1][8] = rightImageX[mission - 1][5] = rightImageX[mission - 1][2] = 137;
                leftSpriteX[mission - 1][6] = leftSpriteX[mission - 1][3] = leftSpriteX[mission - 1][0] = 41;
                leftSpriteX[mission - 1][7] = leftSpriteX[mission - 1][4] = leftSpriteX[mission - 1][1] = 95;
                leftSpriteX[mission - 1][8] = leftSpriteX[mission - 1][5] = leftSpriteX[mission - 1][2] = 148;
                rightSpriteX[mission - 1][6] = rightSpriteX[mission - 1][3] = rightSpriteX[mission - 1][0] = 30;
                rightSpriteX[mission - 1][7] = rightSpriteX[mission - 1][4] = rightSpriteX[mission - 1][1] = 84;
                rightSpriteX[mission - 1][8] = rightSpriteX[mission - 1][5] = rightSpriteX[mission - 1][2] = 137;
                rightSpriteY[mission - 1][6] = rightSpriteY[mission - 1][3] = rightSpriteY[mission - 1][0] = 31;
                rightSpriteY[mission - 1][7] = rightSpriteY[mission - 1][4] = rightSpriteY[mission - 1][1] = 95;
                rightSpriteY[mission - 1][8] = rightSpriteY[mission - 1][5] = rightSpriteY[mission - 1][2] = 148;
            }

            // Window 2's sheet row for missions 2, 3, 4, 5 and 6 is 178, 252, 178, 326 and 104,
            // each below the row the other windows use in the declared table.
            for (int i = 0; i < 9; i++) {
                if ((i == 2)) {
                    if ((mission == 2)) {
                        windowSheetY[mission - 1][i] = 178;
                    } else if ((mission == 3)) {
                        windowSheetY[mission - 1][i] = 252;
                    } else if ((mission == 4)) {
                        windowSheetY[mission - 1][i] = 178;
                    } else if ((mission == 6)) {
                        windowSheetY[mission - 1][i] = 104;
                    } else if ((mission == 5)) {
                        windowSheetY[mission - 1][i] = 326;
                    } else if ((mission == 2)) {
                        windowSheetY[mission - 1][i] = 146;
                    } else if ((mission == 3)) {
                        windowSheetY[mission - 1][i] = 220;
                    } else if ((mission == 4)) {
                        windowSheetY[mission - 1][i] = 146;
                    } else if ((mission == 6)) {
                        windowSheetY[mission - 1][i] = 74;
                    } else if ((mission == 5)) {
                        windowSheetY[mission - 1][i] = 296;
                    }
                }
                leftSpriteOffset[mission - 1][i] = 13;
            }
        }

        // Every window starts closed, empty and with no item. figureTimer is zeroed per spawn
        // instead, and the cooldown flags and timers carry over from before.
        for (int i = 0; i < windowClosing.length; i++) {
            windowClosing[i] = false;
            riseReveal[i] = false;
            windowTimer[i] = 0;
            windowOpen[i] = false;
            itemTaken[i] = false;
            itemTimer[i] = 0;
        }

        for (int i = 0; i < figurePresent.length; i++) {
            figurePresent[i] = false;
            people[i] = null;
        }

        // Loads /game/bgN.png for missions 2 to 6; mission 1 and any other value get bg1. A failed
        // load is ignored and leaves bg null.
        try {
            if ((bg == null & mission == 6)) {
                bg = Image.createImage("/game/bg6.png");
            } else if ((bg == null & mission == 5)) {
                bg = Image.createImage("/game/bg5.png");
            } else if ((bg == null & mission == 4)) {
                bg = Image.createImage("/game/bg4.png");
            } else if ((bg == null & mission == 3)) {
                bg = Image.createImage("/game/bg3.png");
            } else if ((bg == null & mission == 2)) {
                bg = Image.createImage("/game/bg2.png");
            } else if ((bg == null)) {
                bg = Image.createImage("/game/bg1.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles input for one tick: it switches on screen, reads bits of GameCanvas.keysPressed and
     * changes screens through setScreen. Most branches return right after a screen change, so no
     * further input is handled that tick. Play that runs by time is advanced in paint, not here.
     */
    public final void update() {
        switch (screen) {
            case 0:
                // Loading screen: paint slides the strip left 15 px per tick from x 176, so at
                // tick 10 it starts at x 26. The tick that brings the count to 66 moves on to
                // mission select.
                stateTicks++;
                if (stateTicks > 65) {
                    // resetLevel runs before mission is set to 1, so it sees the previous value (0
                    // on first start). The briefing screen resets again before play.
                    resetLevel();
                    setScreen(1);
                    missionActive = false;
                    stateTicks = 0;
                    mission = 1;
                    score = 0;
                    // Restores the in-play vehicle y, which the loading animation used as its
                    // strip row.
                    carPosY = 152;
                    GameCanvas.running = true;
                    return;
                }
                break;
            case 1:
                stateTicks++;
                // Previous mission, wrapping from 1 to MenuScreen.savedLevel, so only missions up
                // to savedLevel can be chosen. With savedLevel 3, mission 1 goes to 3 and 3 goes
                // to 2.
                if ((GameCanvas.keysPressed & 0x400) != 0 || (GameCanvas.keysPressed & 4) != 0) {
                    if (mission > 1) {
                        mission--;
                    } else {
                        mission = MenuScreen.savedLevel;
                    }
                }
                // Next mission, wrapping past savedLevel to 1. Both direction tests run each tick,
                // so holding both keys steps back and then forward.
                if ((GameCanvas.keysPressed & 0x800) != 0 || (GameCanvas.keysPressed & 0x100) != 0) {
                    if (mission < MenuScreen.savedLevel) {
                        mission++;
                    } else {
                        mission = 1;
                    }
                }
                // Select encodes the intro story into MenuScreen and opens the briefing for the
                // chosen mission.
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    MenuScreen.encodedText = GameCanvas.sprites[2].encode("A GLOBAL WAR HAS BROKEN OUT, AND"
                            + " AS THE MILITARY'S URBAN WARFARE SPECIALIST, YOU'VE GOT THE HAZARDOUS JOB OF ATTACKING ENEMY STRONGHOLDS IN HOSTILE"
                            + " URBAN SECTORS ACROSS THE WORLD! IT'S A TOUGH TASK...WILL YOU SURVIVE?");
                    MenuScreen.textOffsets = GameCanvas.sprites[2].lineBreaks(MenuScreen.encodedText, 220);
                    setScreen(5);
                    return;
                }
                break;
            case 2:
                // Select starts play; resetLevel must come before the switch to screen 3.
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    resetLevel();
                    setScreen(3);
                    return;
                }
                break;
            case 3:
                // The pause bit is checked first, so it wins over a fire key pressed on the same
                // tick.
                if ((GameCanvas.keysPressed & 0x10000) != 0) {
                    missionActive = false;
                    setScreen(4);
                    return;
                }
                // Only the first matching bit in this chain is handled per tick. The order is
                // window 4, then the bits 0x1000, 0x2000 and 1, then windows 6, 7, 8, 3, 5, 0, 1
                // and 2, then the two reloads. Those three bits end the tick without firing, which
                // also blocks every key later in the chain.
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    // key 5: centre window
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        // A closing window can't be hit, but the bullet is still spent.
                        if (!windowClosing[4]) {
                            if (people[4] != null) {
                                // Outside the rescue phase every figure is hit and counted by
                                // kind. The counters don't check walking, so each further shot at
                                // the same figure counts again while it stays in the window.
                                if (!rescuePhase) {
                                    people[4].walking = true;
                                    if (people[4].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[4].kind == 2) {
                                        enemyKills++;
                                    } else if (people[4].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[4].kind == 5) {
                                    phaseCounter++;
                                    people[4].walking = true;
                                }
                            } else if (itemVisible && itemWindow == 4) {
                                itemVisible = false;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                                itemTaken[4] = true;
                                itemTimer[4] = 0;
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 0x1000) != 0) {
                    return;
                } else if ((GameCanvas.keysPressed & 0x2000) != 0) {
                    return;
                } else if ((GameCanvas.keysPressed & 1) != 0) {
                    return;
                } else if ((GameCanvas.keysPressed & 2) != 0) {
                    // Bit 2 fires at window 6, mirroring the window 4 branch with the index
                    // changed.
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        if (!windowClosing[6]) {
                            if (people[6] != null) {
                                if (!rescuePhase) {
                                    people[6].walking = true;
                                    if (people[6].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[6].kind == 2) {
                                        enemyKills++;
                                    } else if (people[6].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[6].kind == 5) {
                                    phaseCounter++;
                                    people[6].walking = true;
                                }
                            } else if (itemVisible && itemWindow == 6) {
                                itemVisible = false;
                                itemTaken[6] = true;
                                itemTimer[6] = 0;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 4) != 0) {
                    // Bit 4 fires at window 7, with the same steps as the other windows.
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        if (!windowClosing[7]) {
                            if (people[7] != null) {
                                if (!rescuePhase) {
                                    people[7].walking = true;
                                    if (people[7].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[7].kind == 2) {
                                        enemyKills++;
                                    } else if (people[7].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[7].kind == 5) {
                                    phaseCounter++;
                                    people[7].walking = true;
                                }
                            } else if (itemVisible && itemWindow == 7) {
                                itemVisible = false;
                                itemTaken[7] = true;
                                itemTimer[7] = 0;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 8) != 0) {
                    // Bit 8 fires at window 8, the top-right window.
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        if (!windowClosing[8]) {
                            if (people[8] != null) {
                                if (!rescuePhase) {
                                    people[8].walking = true;
                                    if (people[8].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[8].kind == 2) {
                                        enemyKills++;
                                    } else if (people[8].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[8].kind == 5) {
                                    phaseCounter++;
                                    people[8].walking = true;
                                }
                            } else if (itemVisible && itemWindow == 8) {
                                itemVisible = false;
                                itemTaken[8] = true;
                                itemTimer[8] = 0;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 0x10) != 0) {
                    // Bit 0x10 fires at window 3, the left window of the middle row.
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        if (!windowClosing[3]) {
                            if (people[3] != null) {
                                if (!rescuePhase) {
                                    people[3].walking = true;
                                    if (people[3].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[3].kind == 2) {
                                        enemyKills++;
                                    } else if (people[3].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[3].kind == 5) {
                                    phaseCounter++;
                                    people[3].walking = true;
                                }
                            } else if (itemVisible && itemWindow == 3) {
                                itemVisible = false;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                                itemTaken[3] = true;
                                itemTimer[3] = 0;
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 0x40) != 0) {
                    // Bit 0x40 fires at window 5, the right window of the middle row.
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        if (!windowClosing[5]) {
                            if (people[5] != null) {
                                if (!rescuePhase) {
                                    people[5].walking = true;
                                    if (people[5].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[5].kind == 2) {
                                        enemyKills++;
                                    } else if (people[5].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[5].kind == 5) {
                                    phaseCounter++;
                                    people[5].walking = true;
                                }
                            } else if (itemVisible && itemWindow == 5) {
                                itemVisible = false;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                                itemTaken[5] = true;
                                itemTimer[5] = 0;
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 0x80) != 0) {
                    // Bit 0x80 fires at window 0, one of the two windows a vehicle rider can use.
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        if (!windowClosing[0]) {
                            if (people[0] != null) {
                                if (!rescuePhase) {
                                    if (vehicleState == 1 && figureTimer[0] >= 20) {
                                        people[0].walking = true;
                                    } else {
                                        people[0].walking = true;
                                    }
                                    if (people[0].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[0].kind == 2) {
                                        enemyKills++;
                                    } else if (people[0].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[0].kind == 5) {
                                    phaseCounter++;
                                    people[0].walking = true;
                                }
                            } else if (itemVisible && itemWindow == 0) {
                                itemVisible = false;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                                itemTaken[0] = true;
                                itemTimer[0] = 0;
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 0x100) != 0) {
                    // Bit 0x100 fires at window 1, the other vehicle window.
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        if (!windowClosing[1]) {
                            if (people[1] != null) {
                                if (!rescuePhase) {
                                    if (vehicleState == 1 && figureTimer[1] >= 20) {
                                        people[1].walking = true;
                                    } else {
                                        people[1].walking = true;
                                    }
                                    if (people[1].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[1].kind == 2) {
                                        enemyKills++;
                                    } else if (people[1].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[1].kind == 5) {
                                    phaseCounter++;
                                    people[1].walking = true;
                                }
                            }
                            // For window 1 the item test is not an else of the figure test, so one
                            // shot can hit a figure and take an item in this window.
                            if (itemVisible && itemWindow == 1) {
                                itemVisible = false;
                                itemTaken[1] = true;
                                itemTimer[1] = 0;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 0x200) != 0) {
                    // Bit 0x200 fires at window 2, the window with the taller 37 px graphic.
                    if (ammo > 0 && !missionCleared) {
                        shot = true;
                        GameCanvas.sound.play(1);
                        if (!windowClosing[2]) {
                            if (people[2] != null) {
                                if (!rescuePhase) {
                                    people[2].walking = true;
                                    if (people[2].kind == 1) {
                                        civilianKills++;
                                        if (!showCivilianWarning) {
                                            showCivilianWarning = true;
                                        }
                                    } else if (people[2].kind == 2) {
                                        enemyKills++;
                                    } else if (people[2].kind == 4) {
                                        troopKills++;
                                        if (!showTroopWarning) {
                                            showTroopWarning = true;
                                        }
                                    }
                                } else if (people[2].kind == 5) {
                                    phaseCounter++;
                                    people[2].walking = true;
                                }
                            } else if (itemVisible && itemWindow == 2) {
                                itemVisible = false;
                                itemTaken[2] = true;
                                itemTimer[2] = 0;
                                if (itemType == 0) {
                                    itemCollected++;
                                } else if (itemType == 1) {
                                    health += 4;
                                } else if (itemType == 2) {
                                    immune = true;
                                }
                            }
                        }
                    }
                } else if ((GameCanvas.keysPressed & 0x40000) != 0) {
                    // reload
                    if (!missionCleared) {
                        // Reload refills to 10 whatever is left. Both reload bits do the same, and
                        // neither works once the mission is cleared.
                        ammo = 10;
                        GameCanvas.sound.play(0);
                    }
                } else if ((GameCanvas.keysPressed & 0x80000) != 0 && !missionCleared) {
                    ammo = 10;
                    GameCanvas.sound.play(0);
                }
                break;
            case 4:
                // Up and down move the selection with wrap-around over the four menuItems; each
                // mask combines two key bits.
                if ((GameCanvas.keysPressed & 0x404) != 0) {
                    MenuScreen.selected--;
                    if (MenuScreen.selected < 0) {
                        MenuScreen.selected = menuItems.length - 1;
                    }
                } else if ((GameCanvas.keysPressed & 0x900) != 0) {
                    MenuScreen.selected++;
                    if (MenuScreen.selected >= menuItems.length) {
                        MenuScreen.selected = 0;
                    }
                }
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    // Select acts on the highlighted item, in menuItems order.
                    switch (MenuScreen.selected) {
                        case 0:
                            // RESUME returns to play without resetLevel, so all play state
                            // continues from where it stopped.
                            setScreen(3);
                            break;
                        case 1:
                            // NEW GAME raises savedLevel to the current mission if that is higher
                            // and zeroes score. It then goes to the loading screen, which resets
                            // and returns to mission select at mission 1.
                            MenuScreen.selected = 0;
                            stateTicks = 0;
                            missionActive = true;
                            score = 0;
                            if (mission >= MenuScreen.savedLevel) {
                                MenuScreen.savedLevel = mission;
                            }
                            setScreen(0);
                            break;
                        case 2:
                            MenuScreen.selected = 0;
                            // MAIN MENU parks the menu items at x 350 and sets
                            // GameCanvas.screenState to 0 and MenuScreen.page to 2.
                            for (int i = 0; i < MenuScreen.menuItemX.length; i++) {
                                MenuScreen.menuItemX[i] = 350;
                            }
                            GameCanvas.screenState = 0;
                            MenuScreen.page = 2;
                            missionActive = false;
                            stateTicks = 0;
                            break;
                        case 3:
                            // EXIT encodes the abort question and shows MenuScreen page 8. If the
                            // current mission is beyond savedLevel, it is first stored in both
                            // savedLevel and MenuScreen.scoreStore.level.
                            MenuScreen.encodedText = GameCanvas.sprites[2].encode("ABORT MISSION ?");
                            MenuScreen.textOffsets = GameCanvas.sprites[2].lineBreaks(MenuScreen.encodedText, 220);
                            missionActive = false;
                            stateTicks = 0;
                            if (MenuScreen.savedLevel < mission) {
                                MenuScreen.scoreStore.level = MenuScreen.savedLevel = mission;
                            }
                            MenuScreen.page = 8;
                            GameCanvas.screenState = 0;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 5:
                // Select on the briefing resets the level for the mission it shows and starts
                // play.
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    resetLevel();
                    setScreen(3);
                    return;
                }
                break;
            case 6:
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    // Result screen select: a mission 6 win goes to the victory image. Anything
                    // else saves the score, records the mission in savedLevel if it is higher, and
                    // passes through screen 9 back to loading.
                    if (mission == 6 && endReason == 5) {
                        setScreen(8);
                    } else {
                        canvas.menu.saveScore(score);
                        if (mission > MenuScreen.savedLevel) {
                            MenuScreen.savedLevel = mission;
                        }
                        missionActive = true;
                        setScreen(9);
                    }
                    // Menu items are parked left of the screen at -20, -100, -180 and so on, 80 px
                    // apart.
                    for (int i = 0; i < MenuScreen.menuItemX.length; i++) {
                        MenuScreen.menuItemX[i] = -(20 + i * 80);
                    }
                    return;
                }
                break;
            case 7:
                // Screen 7 only waits for select and then moves to screen 10.
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    setScreen(10);
                    return;
                }
                break;
            case 8:
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    // Victory screen: saves the score like the result screen, parks the items 120
                    // px apart and relabels the first menu entry PLAY AGAIN.
                    canvas.menu.saveScore(score);
                    if (mission >= MenuScreen.savedLevel) {
                        MenuScreen.savedLevel = mission;
                    }
                    missionActive = true;
                    for (int i = 0; i < MenuScreen.menuItemX.length; i++) {
                        MenuScreen.menuItemX[i] = -(20 + i * 120);
                    }
                    MenuScreen.menuLabels[0] = "PLAY AGAIN";
                    setScreen(9);
                    return;
                }
                break;
            case 9:
                // Screen 9 lasts one update. It sets GameCanvas.screenState to 0 and switches to
                // the loading screen with its tick count cleared.
                GameCanvas.screenState = 0;
                stateTicks = 0;
                setScreen(0);
                break;
            case 10:
                // Same exit as the victory screen, without the relabel.
                if ((GameCanvas.keysPressed & 0x4020) != 0) {
                    canvas.menu.saveScore(score);
                    if (mission >= MenuScreen.savedLevel) {
                        MenuScreen.savedLevel = mission;
                    }
                    missionActive = true;
                    setScreen(9);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current screen on a 176x208 area and, for screen 3, also runs that frame's game
     * logic, so it must be called once per frame for play to advance. The anchors are the standard
     * Graphics values: 20 top-left, 17 top-centre, 24 top-right, 36 bottom-left and 33
     * bottom-centre.
     */
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        // -1 sets every colour bit, giving a white default background that most screens paint
        // over.
        graphics.setColor(-1);
        graphics.fillRect(0, 0, 176, 208);
        // Used only for the horizontally flipped vehicle images in play.
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        switch (screen) {
            case 0:
                // Loaded on first use and kept in the static field afterwards.
                if (loadingImage == null) {
                    try {
                        loadingImage = Image.createImage("/game/loading.png");
                    } catch (Exception e) {
                    }
                }
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                GameCanvas.sprites[2].drawString(graphics, "Use keys 1-9 to shoot at", 88, 50, 17, true);
                GameCanvas.sprites[2].drawString(graphics, "the corresponding windows", 88, 65, 17, true);
                GameCanvas.sprites[2].drawString(graphics, "Press * or # to reload", 88, 80, 17, true);
                // The loading strip is clipped to a band at y 114, one fifth of the image tall,
                // and slides left 15 px per tick from x 176. The image is drawn at 114 - carPosY,
                // so the band shows image rows starting at carPosY.
                graphics.setClip(carPosX - stateTicks * 15, 114, loadingImage.getWidth(), loadingImage.getHeight() / 5);
                graphics.drawImage(loadingImage, carPosX - stateTicks * 15, 104 - carPosY + 10, 20);
                graphics.setClip(0, 0, 176, 208);
                // carPosY steps by 21 every 5 ticks: ticks 5, 10 and 15 give 21, 42 and 63.
                if (stateTicks % 5 == 0) {
                    carPosY = 21 * (stateTicks / 5);
                }
                GameCanvas.sprites[2].drawString(graphics, "L O A D I N G", 88, 168, 17, true);
                return;
            case 1:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.drawImage(MenuScreen.introImg, 0, 0, 20);
                for (int i = 0; i < missionNames.length; i++) {
                    // Each mission row is built from two cuts of menuObjImg at y 50 + 25i. The
                    // first is a 22 px band from the top of the image. The second is an 18 px clip
                    // with the image raised 22 px, which lays image rows 22 to 39 over the top of
                    // the same band.
                    graphics.setClip(0, 50 + 25 * i, 156, 22);
                    graphics.drawImage(MenuScreen.menuObjImg, 0, 50 + 25 * i, 20);
                    graphics.setClip(0, 0, 176, 208);
                    graphics.setClip(0, 50 + 25 * i, 156, 18);
                    graphics.drawImage(MenuScreen.menuObjImg, 0, 50 + 25 * i - 22, 20);
                    graphics.setClip(0, 0, 176, 208);
                }
                // Right-end caps: each 32x18 clip starts at x 156 + 32j with the image drawn 83 px
                // left and 41 px up of it. Every cap therefore shows image columns 83 to 114 and
                // rows 41 to 58, and only j = 0 starts inside the 176 px screen.
                for (int i = 0; i < missionNames.length; i++) {
                    for (int j = 0; j < missionNames.length; j++) {
                        graphics.setClip(156 + 32 * j, 50 + 25 * i, 32, 18);
                        graphics.drawImage(MenuScreen.menuObjImg, 73 + 32 * j, 9 + 25 * i, 20);
                        graphics.setClip(0, 0, 176, 208);
                    }
                }
                for (int i = 0; i < missionNames.length; i++) {
                    // The selected label is skipped whenever stateTicks is a multiple of 7, one
                    // frame in seven.
                    if (i == mission - 1) {
                        // selected mission blinks
                        if (stateTicks % 7 != 0) {
                            GameCanvas.sprites[2].drawString(graphics, missionNames[i], 78, 54 + i * 25, 17, true);
                        }
                    } else {
                        GameCanvas.sprites[2].drawString(graphics, missionNames[i], 78, 54 + i * 25, 17, true);
                    }
                }
                return;
            case 2:
                return;
            case 3:
                // frameCounter advances only here, so every timer tied to it stops while other
                // screens show.
                frameCounter++;
                if (frameCounter >= 1000) {
                    frameCounter = 0;
                }
                switch (gamePhase) {
                    case 0:
                        // GET READY phase: phaseCounter counts 20 frames. The windows draw closed,
                        // the banner shows on every frame except multiples of 7, and no spawning
                        // or firing happens.
                        phaseCounter++;
                        graphics.setColor(86, 86, 86);
                        graphics.fillRect(0, 0, 176, 208);
                        graphics.drawImage(bg, 0, 0, 20);
                        graphics.setClip(0, 0, 176, 208);
                        // In this phase the bar is drawn whole, centred at x 88. In play it is
                        // drawn from its left edge at x 78 with the empty overlay.
                        graphics.drawImage(healthBar, 88, 190, 17);
                        for (int i = 0; i < 9; i++) {
                            graphics.setColor(0, 0, 0);
                            if (mission <= 6) {
                                windowHeight = 26;
                            }
                        }
                        // All nine windows are drawn closed from the current mission's row of the
                        // shutter tables.
                        for (int i = 0; i < 9; i++) {
                            if (mission <= 6) {
                                windowHeight = 26;
                            }
                            if (mission <= 6 && i == 2) {
                                // Window 2 uses a 37 px tall clip and its own sheet row; the
                                // others use windowHeight (26). The left half clips and draws at its
                                // leftSpriteX value. The right half clips at rightSpriteX, draws
                                // at rightImageX and is 1 px narrower, so a closed window shows 14
                                // + 13 px.
                                drawSprite(graphics, leftSpriteX[mission - 1][i], windowImage, leftSpriteX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i], 37, leftSpriteOffset[mission - 1][i],
                                        windowSheetY[mission - 1][i], 20);
                                drawSprite(graphics, rightSpriteX[mission - 1][i], windowImage, rightImageX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i] - 1, 37, rightSpriteOffset[mission - 1][i],
                                        windowSheetY[mission - 1][i], 20);
                            } else {
                                drawSprite(graphics, leftSpriteX[mission - 1][i], windowImage, leftSpriteX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i], windowHeight, leftSpriteOffset[mission - 1][i],
                                        windowSheetY[mission - 1][i], 20);
                                drawSprite(graphics, rightSpriteX[mission - 1][i], windowImage, rightImageX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i] - 1, windowHeight, rightSpriteOffset[mission - 1][i],
                                        windowSheetY[mission - 1][i], 20);
                            }
                        }
                        // The gun is clipped to 42x52, so only its first frame shows (see
                        // gunImage).
                        graphics.setClip(133 - gunRecoil, 188 - gunImage.getHeight() + 10, 42, 52);
                        graphics.drawImage(gunImage, 133 - gunRecoil, 188 - gunImage.getHeight() + 10, 20);
                        graphics.setClip(0, 0, 176, 208);
                        // The HUD is anchored bottom-left on the screen's bottom edge.
                        graphics.drawImage(hudImage, 0, 208, 36);
                        graphics.setClip(0, 0, 176, 208);
                        if (phaseCounter % 7 != 0) {
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(45, 80, 85, 20);
                            GameCanvas.sprites[1].drawString(graphics, "GET READY", 88, 85, 17, true);
                        }
                        for (int i = 0; i < ammo; i++) {
                            graphics.drawImage(bulletIcon, 2 + i * (bulletIcon.getWidth() - 5), 208, 36);
                        }
                        // After 20 frames play begins, and phaseCounter is zeroed for reuse as the
                        // rescue hit count.
                        if (phaseCounter >= 20) {
                            gamePhase = 1;
                            phaseCounter = 0;
                        }
                        break;
                    case 1:
                        // Timed spawn requests come every 15 frames in mission 1, every 10 in
                        // mission 2, and every 15 from mission 4, the last also during the rescue
                        // phase. Mission 3 relies on cooldown expiry and the other paths that set
                        // spawnReady.
                        if (mission == 1) {
                            if (frameCounter % 15 == 0 && !rescuePhase) {
                                spawnReady = true;
                            }
                        } else if (mission == 2) {
                            if (frameCounter % 10 == 0 && !rescuePhase) {
                                spawnReady = true;
                            }
                        } else if (mission >= 4 && frameCounter % 15 == 0) {
                            spawnReady = true;
                        }
                        // True in every mission, since play only runs with mission 1 to 6.
                        if (mission >= 1) {
                            // start a passing vehicle in the bottom-left windows
                            if (frameCounter % 140 == 0 && vehicleState == 0 && !itemVisible && !rescuePhase) {
                                random = new Random();
                                vehicleWindow = (byte) Math.abs(random.nextInt() % 2);
                                random = new Random();
                                vehicleVariant = (byte) Math.abs(random.nextInt() % 2);
                                // The vehicle starts only if its window is closed and empty;
                                // otherwise nothing happens until the next 140-frame mark.
                                if (!figurePresent[vehicleWindow] && !windowOpen[vehicleWindow]) {
                                    vehicleState = 1;
                                    spawnReady = true;
                                    random = new Random();
                                    if (mission > 1) {
                                        vehicleOffset = 0;
                                    }
                                    if (vehicleOffset == 0) {
                                        random = new Random();
                                        vehicleDirection = (byte) Math.abs(random.nextInt() % 2);
                                    }
                                    // The rider slot is cleared so the arrival code creates a
                                    // fresh figure once the vehicle stops.
                                    people[vehicleWindow] = null;
                                    // Direction 0 enters from x 186, just past the right edge;
                                    // direction 1 enters fully off the left edge.
                                    if (vehicleDirection == 0) {
                                        carPosX = 186;
                                    } else {
                                        carPosX = -truckImage.getWidth();
                                    }
                                    carPosY = 152;
                                }
                            }
                            // Raises spawnReady only when all nine windows are closed and no
                            // vehicle is arriving. The loop stops at the first open window, or at
                            // once while vehicleState is 1, so index 8 is reached only in that
                            // case. In the rescue phase this also needs activeFigures at 0.
                            if (!rescuePhase || rescuePhase && activeFigures == 0) {
                                for (int i = 0; i < 9 && !windowOpen[i] && vehicleState != 1; i++) {
                                    if (i == 8) {
                                        spawnReady = true;
                                    }
                                }
                            }
                        }
                        graphics.setColor(86, 86, 86);
                        graphics.fillRect(0, 0, 176, 208);
                        graphics.drawImage(bg, 0, 0, 20);
                        try {
                            // Outside the rescue phase at most four figures and items count as
                            // active. In the rescue phase there is no cap here, and
                            // rescueFigureSpawned limits it to one figure. spawnReady is consumed
                            // whether or not anything appears.
                            if (!missionCleared && spawnReady && (activeFigures < 4 && !rescuePhase || rescuePhase)) {
                                random = new Random();
                                spawnReady = false;
                                if (mission == 1) {
                                    spawnWindow = (byte) Math.abs(random.nextInt() % 6);
                                } else {
                                    spawnWindow = (byte) Math.abs(random.nextInt() % 9);
                                }
                                if (mission >= 3) {
                                    spawnRoll = (byte) Math.abs(random.nextInt() % 30);
                                }
                                // Only a closed, empty window whose item timer is 0 can take a
                                // spawn; otherwise this attempt places nothing.
                                if (!windowOpen[spawnWindow] && !figurePresent[spawnWindow] && itemTimer[spawnWindow] == 0) {
                                    // Item roll: spawnRoll 1 in missions up to 4 (1 in 30), or a
                                    // multiple of 10 from mission 5 (3 in 30). It also needs no
                                    // item already up and no rescue phase. Missions 1 and 2 never
                                    // roll, so spawnRoll stays 0 and no item appears there.
                                    if ((spawnRoll == 1 && mission <= 4 || spawnRoll % 10 == 0 && mission >= 5) && !itemVisible && !rescuePhase) {
                                        // Windows 0 and 1 are kept free while a vehicle arrives,
                                        // and the attempt is requested again.
                                        if (vehicleState == 1 && (spawnWindow == 1 || spawnWindow == 0)) {
                                            spawnReady = true;
                                        } else {
                                            itemVisible = true;
                                            itemWindow = spawnWindow;
                                            itemTimer[spawnWindow] = 0;
                                            riseReveal[spawnWindow] = true;
                                            activeFigures++;
                                            // The random 0 or 1 is remapped so that 1 becomes
                                            // immunity (2) and 0 becomes health (1). The two tests
                                            // run in that order, so the second never undoes the
                                            // first.
                                            itemType = (byte) Math.abs(random.nextInt() % 2);
                                            if (itemType == 1) {
                                                itemType = 2;
                                            }
                                            if (itemType == 0) {
                                                itemType = 1;
                                            }
                                            // Health becomes immunity at or above bar height minus
                                            // 10, and immunity becomes health at 20 health or
                                            // below.
                                            if (health >= healthBar.getHeight() - 10 && itemType == 1) {
                                                itemType = 2;
                                            }
                                            if (health <= 20 && itemType == 2) {
                                                itemType = 1;
                                            }
                                            // An immunity item is not offered while the player is
                                            // already immune. The window stays shut, the count is
                                            // undone and another attempt is requested.
                                            if (immune && itemType == 2) {
                                                spawnReady = true;
                                                itemVisible = false;
                                                riseReveal[spawnWindow] = false;
                                                activeFigures--;
                                            }
                                        }
                                    } else if (rescuePhase && spawnRoll == 1 && activeFigures == 0) {
                                        spawnReady = true;
                                    }
                                    // Skips the figure exactly on item rolls, so an item and a
                                    // figure never come from one attempt. Missions 1 and 2 (roll
                                    // 0) always go on, missions 3 and 4 skip on roll 1, and
                                    // missions 5 and 6 skip on rolls 0, 10 and 20. A skip requests
                                    // another attempt.
                                    if ((spawnRoll != 0 && spawnRoll < 2 || mission > 4) && (spawnRoll % 10 == 0 || mission < 5)) {
                                        spawnReady = true;
                                    } else if (vehicleState == 1 && (spawnWindow == 1 || spawnWindow == 0)) {
                                        spawnReady = true;
                                    } else {
                                        // Opens the window: the shutter slide starts in the window
                                        // loop, and the active count rises before the figure kind
                                        // is known.
                                        riseReveal[spawnWindow] = true;
                                        activeFigures++;
                                        // Mission 1 has only kind 2 figures.
                                        if (mission == 1 && !rescuePhase) {
                                            figureKind = 2;
                                        } else if (mission >= 2 && !rescuePhase) {
                                            random = new Random();
                                            // Missions 2 and 3: a roll of 1 keeps kind 1 and
                                            // requests another spawn at once, and 2 keeps kind 2.
                                            // The other six of the eight values become 2, so 7 in
                                            // 8 figures are kind 2.
                                            if (mission <= 3) {
                                                figureKind = (byte) Math.abs(random.nextInt() % 8);
                                                if (figureKind != 0 && figureKind < 3) {
                                                    if (figureKind == 1) {
                                                        spawnReady = true;
                                                    }
                                                } else {
                                                    figureKind = 2;
                                                }
                                            } else if (mission != 4 && mission != 5) {
                                                if (mission == 6) {
                                                    // Mission 6 rolls 0 to 19. Rolls 3, 4, 5 and 6
                                                    // become kind 4, 4 in 20. Roll 0 stays kind 0 only
                                                    // while no kind 0 is up, and becomes 2 otherwise.
                                                    // Every other value becomes or stays 2. Kinds 4 and
                                                    // 0 request another spawn at once.
                                                    figureKind = (byte) Math.abs(random.nextInt() % 20);
                                                    if (figureKind == 0 && specialSpawned) {
                                                        figureKind = 2;
                                                    }
                                                    if (figureKind == 5 || figureKind == 6) {
                                                        figureKind = 4;
                                                    }
                                                    if (figureKind >= 7 && figureKind <= 18) {
                                                        figureKind = 2;
                                                    }
                                                    if (figureKind == 0 && !specialSpawned) {
                                                        specialSpawned = true;
                                                    } else if (figureKind == 3) {
                                                        figureKind = 4;
                                                    } else if (figureKind >= 19 || figureKind == 1) {
                                                        figureKind = 2;
                                                    }
                                                    if (figureKind == 4 || figureKind == 0) {
                                                        spawnReady = true;
                                                    }
                                                }
                                            } else {
                                                // Missions 4 and 5 roll 0 to 7: 1 stays kind 1, 2
                                                // stays 2, and 4 stays kind 4 and requests another
                                                // spawn. The rest become 2, giving kind 2 for 6
                                                // values in 8.
                                                figureKind = (byte) Math.abs(random.nextInt() % 8);
                                                if ((figureKind == 0 || figureKind >= 3) && figureKind != 4) {
                                                    figureKind = 2;
                                                }
                                                if (figureKind == 4) {
                                                    spawnReady = true;
                                                }
                                            }
                                        }
                                        // In the rescue phase the first spawn becomes the kind 5
                                        // figure and all other people entries are dropped. Later
                                        // spawns while it is up open an empty window, which closes
                                        // itself after 25 frames.
                                        if (!rescueFigureSpawned) {
                                            if (rescuePhase) {
                                                graphics.setColor(255, 0, 0);
                                                figureKind = 5;
                                                rescueFigureSpawned = true;
                                                for (int i = 0; i < 9; i++) {
                                                    if (i != spawnWindow) {
                                                        people[i] = null;
                                                    }
                                                }
                                            }
                                            // figureTimer restarts at 0 for the new figure, and
                                            // setPosition places it at its window.
                                            people[spawnWindow] = new Person(this, spawnWindow, false, figureKind);
                                            figureTimer[spawnWindow] = 0;
                                            figurePresent[spawnWindow] = true;
                                            people[spawnWindow].setPosition(spawnWindow);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Exception in bolwindowRandom " + e);
                        }
                        for (int i = 0; i < 9; i++) {
                            graphics.setColor(0, 0, 0);
                            if (mission <= 6) {
                                windowHeight = 26;
                            }
                        }
                        try {
                            for (int i = 0; i < 9; i++) {
                                // Only figures in open windows are drawn and aged. Window 2 passes
                                // 37 where the others pass 20, matching its taller clip.
                                if (people[i] != null && windowOpen[i] && figurePresent[i]) {
                                    figureTimer[i]++;
                                    if ((mission <= 6 & i == 2)) {
                                        people[i].draw(graphics, 13, 37);
                                    } else {
                                        people[i].draw(graphics, 13, 20);
                                    }
                                    // Each kind 2 figure fires once, on the frame its timer equals
                                    // this mission's fireDelay entry, and costs 1 health. In the
                                    // rescue phase any figure fires at frame 10 for 3. The test is
                                    // an equality, so being immune or mid-hit on that frame skips
                                    // the shot rather than delaying it. It runs before the close
                                    // checks, so with mission 1's value of 60 the enemy still
                                    // fires on its closing frame.
                                    if (!rescuePhase && figureTimer[i] == fireDelay[mission - 1] && !immune && !playerHit) {
                                        if (people[i].kind == 2) {
                                            health--;
                                            playerHit = true;
                                            hitFlashTimer = 0;
                                        }
                                    } else if (rescuePhase && figureTimer[i] == 10 && !immune && !playerHit) {
                                        health -= 3;
                                        playerHit = true;
                                        hitFlashTimer = 0;
                                    }
                                    // Figures not yet hit close on their own: kinds other than 2
                                    // after 40 frames, kind 2 after 60. Only the exact frame is
                                    // tested, and a figure with walking set is not closed by this
                                    // test.
                                    if (people[i].kind != 2 && figureTimer[i] == 40 && !people[i].walking) {
                                        if (!windowClosing[i]) {
                                            windowClosing[i] = true;
                                            windowTimer[i] = 0;
                                            slideOffset = 0;
                                        }
                                        if (riseReveal[i]) {
                                            riseReveal[i] = false;
                                        }
                                    } else if (people[i].kind == 2 && figureTimer[i] == 60 && !people[i].walking) {
                                        if (!windowClosing[i]) {
                                            windowClosing[i] = true;
                                            windowTimer[i] = 0;
                                            slideOffset = 0;
                                        }
                                        if (riseReveal[i]) {
                                            riseReveal[i] = false;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Exception in drawing people " + e);
                        }
                        // An item lasts 50 frames if not taken, then its window starts closing.
                        if (itemVisible && !itemTaken[itemWindow]) {
                            itemTimer[itemWindow]++;
                            if (itemTimer[itemWindow] >= 50) {
                                itemVisible = false;
                                itemTimer[itemWindow] = 0;
                                windowClosing[itemWindow] = true;
                                riseReveal[itemWindow] = false;
                                windowTimer[itemWindow] = 0;
                            }
                            // Each type is cut from itemIcons at sheet y 2, and the health icon is
                            // placed 2 px left of the item position.
                            if (itemType == 0) {
                                drawSprite(graphics, itemX[mission - 1][itemWindow], itemIcons, itemX[mission - 1][itemWindow], itemY[mission - 1][itemWindow], 14, 15, 40, 2, 20);
                            } else if (itemType == 1) {
                                drawSprite(graphics, itemX[mission - 1][itemWindow] - 2, itemIcons, itemX[mission - 1][itemWindow] - 2, itemY[mission - 1][itemWindow], 14, 15, 3, 2, 20);
                            } else if (itemType == 2) {
                                drawSprite(graphics, itemX[mission - 1][itemWindow], itemIcons, itemX[mission - 1][itemWindow], itemY[mission - 1][itemWindow], 15, 15, 21, 2, 20);
                            }
                        } else if (itemTaken[itemWindow]) {
                            itemTaken[itemWindow] = false;
                            windowTimer[itemWindow] = 0;
                            windowClosing[itemWindow] = true;
                            riseReveal[itemWindow] = false;
                            itemVisible = false;
                        }
                        try {
                            for (int i = 0; i < 9; i++) {
                                if (mission <= 6) {
                                    windowHeight = 26;
                                }
                                // Rescue phase: an open empty window, opened by a spawn that
                                // placed no figure, waits 25 frames and then closes.
                                if (windowOpen[i] && !riseReveal[i] && !windowClosing[i] && rescuePhase && people[i] == null) {
                                    windowTimer[i]++;
                                    if (windowTimer[i] >= 25) {
                                        windowClosing[i] = true;
                                        windowTimer[i] = 0;
                                    }
                                }
                                if (riseReveal[i]) {
                                    // shutters slide open
                                    windowOpen[i] = true;
                                    // Opening takes two steps of 6 px. shutterWidth goes 14 -> 8 ->
                                    // 2, the left clip moves 12 px right and the right half's
                                    // image moves 12 px left. On the third frame the timer, now 2,
                                    // ends the slide. Closing undoes exactly two such steps, so
                                    // both slides must keep the same count and step size or the
                                    // shutter tables drift until resetLevel rewrites them.
                                    if (windowTimer[i] >= 2) {
                                        riseReveal[i] = false;
                                        windowTimer[i] = 0;
                                    } else {
                                        windowTimer[i]++;
                                        leftSpriteX[mission - 1][i] += 6;
                                        rightImageX[mission - 1][i] -= 6;
                                        shutterWidth[i] -= 6;
                                        rightSpriteY[mission - 1][i] += 6;
                                    }
                                    // Window 2 uses its 37 px clip during the slide as well.
                                    if (mission <= 6 && i == 2) {
                                        drawSprite(graphics, leftSpriteX[mission - 1][i], windowImage, leftSpriteX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i], 37,
                                                leftSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                        drawSprite(graphics, rightSpriteX[mission - 1][i], windowImage, rightImageX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i] - 1, 37,
                                                rightSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                    } else {
                                        drawSprite(graphics, leftSpriteX[mission - 1][i], windowImage, leftSpriteX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i], windowHeight,
                                                leftSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                        drawSprite(graphics, rightSpriteX[mission - 1][i], windowImage, rightImageX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i] - 1, windowHeight,
                                                rightSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                    }
                                } else if (windowClosing[i]) {
                                    // shutters slide closed
                                    windowTimer[i]++;
                                    // windowTimer is raised before this test, so frames 1 and 2
                                    // widen the shutters by 6 each (2 to 8 to 14), and frame 3
                                    // finishes the close.
                                    if (windowTimer[i] > 2) {
                                        // A closing kind 0 figure lets mission 6 roll another one.
                                        if (people[i] != null && people[i].kind == 0 && specialSpawned) {
                                            specialSpawned = false;
                                        }
                                        // Finishing a close empties the window, starts its
                                        // cooldown and lowers activeFigures. Items count here too,
                                        // since their spawn also raised activeFigures.
                                        riseReveal[i] = false;
                                        windowClosing[i] = false;
                                        windowOpen[i] = false;
                                        windowTimer[i] = 0;
                                        figurePresent[i] = false;
                                        people[i] = null;
                                        windowCooldown[i] = true;
                                        activeFigures--;
                                        // Any completed close clears rescueFigureSpawned, so in
                                        // the rescue phase the next spawn may place a new kind 5
                                        // figure.
                                        if (rescueFigureSpawned) {
                                            rescueFigureSpawned = false;
                                        }
                                        // With nothing left on screen in the rescue phase, a spawn
                                        // is requested at once.
                                        if (rescuePhase && activeFigures < 1) {
                                            spawnReady = true;
                                        }
                                    } else {
                                        rightImageX[mission - 1][i] += 6;
                                        leftSpriteX[mission - 1][i] -= 6;
                                        shutterWidth[i] += 6;
                                        rightSpriteY[mission - 1][i] -= 6;
                                    }
                                    if (mission <= 6 && i == 2) {
                                        drawSprite(graphics, leftSpriteX[mission - 1][i], windowImage, leftSpriteX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i], 37,
                                                leftSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                        drawSprite(graphics, rightSpriteX[mission - 1][i], windowImage, rightImageX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i] - 1, 37,
                                                rightSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                    } else {
                                        drawSprite(graphics, leftSpriteX[mission - 1][i], windowImage, leftSpriteX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i], windowHeight,
                                                leftSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                        drawSprite(graphics, rightSpriteX[mission - 1][i], windowImage, rightImageX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i] - 1, windowHeight,
                                                rightSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                    }
                                } else if (!windowClosing[i] && !riseReveal[i]) {
                                    if (mission <= 6 && i == 2) {
                                        drawSprite(graphics, leftSpriteX[mission - 1][i], windowImage, leftSpriteX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i], 37,
                                                leftSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                        drawSprite(graphics, rightSpriteX[mission - 1][i], windowImage, rightImageX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i] - 1, 37,
                                                rightSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                    } else {
                                        drawSprite(graphics, leftSpriteX[mission - 1][i], windowImage, leftSpriteX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i], windowHeight,
                                                leftSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                        drawSprite(graphics, rightSpriteX[mission - 1][i], windowImage, rightImageX[mission - 1][i], windowY[mission - 1][i], shutterWidth[i] - 1, windowHeight,
                                                rightSpriteOffset[mission - 1][i], windowSheetY[mission - 1][i], 20);
                                    }
                                }
                                // From mission 2 a closed window's cooldown ends after 100, 90,
                                // 80, 70 or 60 frames for missions 2 to 6. Outside the rescue
                                // phase it then requests a spawn. The largest limit, 100, fits the
                                // byte timer.
                                if (windowCooldown[i] && mission >= 2) {
                                    cooldownTimer[i]++;
                                    if (cooldownTimer[i] >= 100 - (mission - 2) * 10) {
                                        windowCooldown[i] = false;
                                        cooldownTimer[i] = 0;
                                        if (!rescuePhase) {
                                            spawnReady = true;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Exception in drawing windows " + e);
                        }
                        // Arriving vehicle, handled only while its window is shut. From mission 3
                        // it drives 4 px per frame toward x = 7 + 53 * window - 10 * vehicleOffset
                        // and stops there to drop a rider.
                        if (vehicleState == 1 && !windowOpen[vehicleWindow]) {
                            if (mission >= 3) {
                                // Example: arriving at window 1 from the right, the target is 60.
                                // The first x not above it is 186 - 4 * 32 = 58, so the vehicle
                                // stops after 32 steps.
                                if (vehicleDirection == 0 && carPosX > 7 + 53 * vehicleWindow - vehicleOffset * 10) {
                                    carPosX -= 4;
                                    vehicleSteps++;
                                } else if (vehicleDirection == 1 && carPosX < 7 + 53 * vehicleWindow - vehicleOffset * 10) {
                                    carPosX += 4;
                                    vehicleSteps++;
                                } else if (people[vehicleWindow] != null) {
                                    if (figurePresent[vehicleWindow]) {
                                        figureTimer[vehicleWindow]++;
                                        // After 60 frames a rider that was not hit moves down 2 px
                                        // per frame until it reaches carPosY, and then the vehicle
                                        // starts leaving.
                                        if (figureTimer[vehicleWindow] >= 60 && !people[vehicleWindow].walking) {
                                            people[vehicleWindow].y += 2;
                                            if (people[vehicleWindow].y >= carPosY) {
                                                random = new Random();
                                                vehicleState = 2;
                                            }
                                        }
                                        // Before 60 frames the rider rises 2 px per frame until
                                        // its y is at most carPosY - 16.
                                        if (people[vehicleWindow].y > carPosY - 16 && figureTimer[vehicleWindow] < 60) {
                                            people[vehicleWindow].y -= 2;
                                        }
                                        // The rider is drawn with 34 where window figures pass 20
                                        // or 37.
                                        people[vehicleWindow].draw(graphics, 13, 34);
                                        // Same firing rule as window figures. The rider ages here
                                        // rather than in the window loop because its window stays
                                        // shut.
                                        if (!rescuePhase && figureTimer[vehicleWindow] == fireDelay[mission - 1] && !immune && !playerHit) {
                                            if (people[vehicleWindow].kind == 2) {
                                                health--;
                                                playerHit = true;
                                                hitFlashTimer = 0;
                                            }
                                        } else if (rescuePhase && figureTimer[vehicleWindow] == 10 && !immune && !playerHit) {
                                            health -= 3;
                                            playerHit = true;
                                            hitFlashTimer = 0;
                                        }
                                    }
                                } else {
                                    // The rider is kind 5 in the rescue phase and kind 2
                                    // otherwise, and it is not added to activeFigures.
                                    if (rescuePhase) {
                                        figureKind = 5;
                                    } else {
                                        figureKind = 2;
                                    }
                                    people[vehicleWindow] = new Person(this, vehicleWindow, false, figureKind);
                                    figureTimer[vehicleWindow] = 0;
                                    figurePresent[vehicleWindow] = true;
                                    people[vehicleWindow].setPosition(vehicleWindow);
                                }
                            } else if ((vehicleDirection == 0 & carPosX >= 0 - vanImage.getWidth())) {
                                carPosX -= 4;
                                vehicleSteps++;
                            } else if ((vehicleDirection == 1 & carPosX <= 176 + vanImage.getWidth())) {
                                carPosX += 4;
                                vehicleSteps++;
                            } else {
                                random = new Random();
                                vehicleState = 2;
                            }
                            // Drawn only while vehicleOffset is 0. Each mission has a fixed image,
                            // and in missions 1 and 2 vehicleVariant picks one of two.
                            if (vehicleOffset == 0) {
                                if (mission == 6) {
                                    if (vehicleDirection == 0) {
                                        graphics.drawImage(truckImage, carPosX, carPosY, 20);
                                    } else {
                                        // One image serves both travel directions.
                                        directGraphics.drawImage(truckImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    }
                                } else if (mission == 4) {
                                    if (vehicleDirection == 0) {
                                        directGraphics.drawImage(jeepImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    } else {
                                        graphics.drawImage(jeepImage, carPosX, carPosY, 20);
                                    }
                                } else if (mission == 5) {
                                    if (vehicleDirection == 0) {
                                        graphics.drawImage(carImage, carPosX, carPosY, 20);
                                    } else {
                                        directGraphics.drawImage(carImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    }
                                } else if (mission == 3) {
                                    if (vehicleDirection == 0) {
                                        graphics.drawImage(carImage, carPosX, carPosY, 20);
                                    } else {
                                        directGraphics.drawImage(carImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    }
                                } else if (mission == 2) {
                                    if (vehicleVariant == 0) {
                                        System.out.println("Car Random 1 " + vehicleVariant);
                                        if (vehicleDirection == 0) {
                                            directGraphics.drawImage(jeepImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                        } else {
                                            graphics.drawImage(jeepImage, carPosX, carPosY, 20);
                                        }
                                    } else if (vehicleDirection == 0) {
                                        directGraphics.drawImage(vanImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    } else {
                                        graphics.drawImage(vanImage, carPosX, carPosY, 20);
                                    }
                                } else if (mission == 1) {
                                    if (vehicleVariant == 0) {
                                        System.out.println("Car Random 2 " + vehicleVariant);
                                        if (vehicleDirection == 0) {
                                            directGraphics.drawImage(carImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                        } else {
                                            graphics.drawImage(carImage, carPosX, carPosY, 20);
                                        }
                                    } else if (vehicleDirection == 0) {
                                        directGraphics.drawImage(jeepImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    } else {
                                        graphics.drawImage(jeepImage, carPosX, carPosY, 20);
                                    }
                                }
                            }
                        } else if (vehicleState == 2) {
                            // Leaving vehicle from mission 3, taking the rider with it. Moving
                            // left, the rider moves 5 px per frame against the vehicle's 4; moving
                            // right, the rider is put at x 1000, off screen. At the exit bound the
                            // rider is removed and, outside the rescue phase, a spawn is
                            // requested.
                            if (mission >= 3) {
                                // The left exit bound is minus (truck width - 10 + 30 *
                                // vehicleOffset).
                                if (vehicleDirection == 0 && carPosX > -(truckImage.getWidth() - 10 + vehicleOffset * 30)) {
                                    carPosX -= 4;
                                    vehicleSteps++;
                                    people[vehicleWindow].x -= 5;
                                } else if (vehicleDirection == 1 && carPosX < 186) {
                                    carPosX += 4;
                                    vehicleSteps++;
                                    people[vehicleWindow].x = 1000;
                                } else {
                                    vehicleState = 0;
                                    people[vehicleWindow] = null;
                                    figurePresent[vehicleWindow] = false;
                                    vehicleSteps = 0;
                                    if (!rescuePhase) {
                                        spawnReady = true;
                                    }
                                }
                            } else if ((vehicleDirection == 0 & carPosX >= 0 - vanImage.getWidth())) {
                                carPosX -= 4;
                                vehicleSteps++;
                            } else if ((vehicleDirection == 1 & carPosX <= 176 + vanImage.getWidth())) {
                                carPosX += 4;
                                vehicleSteps++;
                            } else {
                                random = new Random();
                                vehicleState = 0;
                                vehicleSteps = 0;
                            }
                            if (vehicleOffset == 0) {
                                if (mission == 6) {
                                    if (vehicleDirection == 0) {
                                        graphics.drawImage(truckImage, carPosX, carPosY, 20);
                                    } else {
                                        directGraphics.drawImage(truckImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    }
                                } else if (mission == 4) {
                                    if (vehicleDirection == 0) {
                                        directGraphics.drawImage(jeepImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    } else {
                                        graphics.drawImage(jeepImage, carPosX, carPosY, 20);
                                    }
                                } else if (mission == 5) {
                                    if (vehicleDirection == 0) {
                                        graphics.drawImage(carImage, carPosX, carPosY, 20);
                                    } else {
                                        directGraphics.drawImage(carImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    }
                                } else if (mission == 3) {
                                    if (vehicleDirection == 0) {
                                        graphics.drawImage(carImage, carPosX, carPosY, 20);
                                    } else {
                                        directGraphics.drawImage(carImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    }
                                } else if (mission == 2) {
                                    if (vehicleVariant == 0) {
                                        System.out.println("Car Random 3 " + vehicleVariant);
                                        if (vehicleDirection == 0) {
                                            directGraphics.drawImage(jeepImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                        } else {
                                            graphics.drawImage(jeepImage, carPosX, carPosY, 20);
                                        }
                                    } else if (vehicleDirection == 0) {
                                        directGraphics.drawImage(vanImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    } else {
                                        graphics.drawImage(vanImage, carPosX, carPosY, 20);
                                    }
                                } else if (mission == 1) {
                                    if (vehicleVariant == 0) {
                                        System.out.println("Car Random 4 " + vehicleVariant);
                                        if (vehicleDirection == 0) {
                                            directGraphics.drawImage(carImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                        } else {
                                            graphics.drawImage(carImage, carPosX, carPosY, 20);
                                        }
                                    } else if (vehicleDirection == 0) {
                                        directGraphics.drawImage(jeepImage, carPosX, carPosY, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    } else {
                                        graphics.drawImage(jeepImage, carPosX, carPosY, 20);
                                    }
                                }
                            }
                        }
                        // A shot set by update is spent here, one bullet per paint.
                        if (!shot) {
                            // gun shakes for a few frames after the player is hit
                            if (playerHit) {
                                hitFlashTimer++;
                                // Hit shake: frames 1 and 3 push the gun 5 px left, frames 2 and 4
                                // restore it, and frame 5 ends playerHit, so enemy shots can land
                                // again.
                                if (hitFlashTimer != 1 && hitFlashTimer != 3) {
                                    if (hitFlashTimer != 2 && hitFlashTimer != 4) {
                                        if (hitFlashTimer >= 5) {
                                            playerHit = false;
                                        }
                                    } else {
                                        gunRecoil = 0;
                                    }
                                } else {
                                    gunRecoil = 5;
                                }
                            }
                            graphics.setClip(133 - gunRecoil, 188 - gunImage.getHeight() + 10, 42, 52);
                            graphics.drawImage(gunImage, 133 - gunRecoil, 188 - gunImage.getHeight() + 10, 20);
                            graphics.setClip(0, 0, 176, 208);
                        } else {
                            // The firing frame shows gunImage columns 42 to 83 through the same 42
                            // px clip and adds the muzzle flash. The hit shake does not advance on
                            // this frame.
                            ammo--;
                            graphics.setClip(133, 188 - gunImage.getHeight() + 10, 42, 52);
                            graphics.drawImage(gunImage, 91, 188 - gunImage.getHeight() + 10, 20);
                            graphics.setClip(0, 0, 176, 208);
                            graphics.drawImage(muzzleFlash, 176 - gunImage.getWidth() - 4, 206 - gunImage.getHeight() + 7, 20);
                            shot = false;
                        }
                        // Civilian banner: it drops 2 px per frame while its timer is under 25 and
                        // its y under 15, reaching 16 after 8 frames. It holds until frame 40,
                        // then rises 2 px per frame and resets at -50, 33 frames later.
                        if (showCivilianWarning) {
                            civilianBannerTimer++;
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(0, civilianBannerY, 176, 25);
                            graphics.setColor(255, 255, 255);
                            graphics.drawRect(0, civilianBannerY, 175, 25);
                            if (civilianBannerY < 15 && civilianBannerTimer < 25) {
                                civilianBannerY += 2;
                            }
                            if (civilianBannerTimer >= 40) {
                                civilianBannerY -= 2;
                                if (civilianBannerY <= -50) {
                                    showCivilianWarning = false;
                                    civilianBannerTimer = 0;
                                    civilianBannerY = 0;
                                }
                            }
                            GameCanvas.sprites[2].drawString(graphics, "Dont shoot many civilians", 88, civilianBannerY + 15, 17, true);
                        }
                        // The troop banner runs the same cycle with its own timer and y.
                        if (showTroopWarning) {
                            troopBannerTimer++;
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(0, troopBannerY, 176, 25);
                            graphics.setColor(255, 255, 255);
                            graphics.drawRect(0, troopBannerY, 175, 25);
                            if (troopBannerY < 15 && troopBannerTimer < 25) {
                                troopBannerY += 2;
                            }
                            if (troopBannerTimer >= 40) {
                                troopBannerY -= 2;
                                if (troopBannerY <= -50) {
                                    showTroopWarning = false;
                                    troopBannerTimer = 0;
                                    troopBannerY = 0;
                                }
                            }
                            GameCanvas.sprites[2].drawString(graphics, "Dont shoot your own Troops", 88, troopBannerY + 15, 17, true);
                        }
                        graphics.drawImage(hudImage, 0, 208, 36);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        for (int i = 0; i < ammo; i++) {
                            graphics.drawImage(bulletIcon, 2 + i * (bulletIcon.getWidth() - 5), 208, 36);
                        }
                        // While a hit is shown the bar is drawn on every frame, without the
                        // low-health blink.
                        if (playerHit) {
                            graphics.drawImage(healthBar, 78, 190, 20);
                            graphics.setClip(78, 190, healthBar.getWidth(), 0 + (healthBar.getHeight() - health));
                            graphics.drawImage(healthBarEmpty, 78, 190, 20);
                        } else {
                            // At 10 health or less the blink counter runs. For counts 10 to 40 the
                            // bar appears only on frames where frameCounter % 4 is 0, and count 41
                            // resets to 0 with no bar that frame.
                            if (health <= 10) {
                                lowHealthBlink++;
                            }
                            if ((lowHealthBlink >= 10 & lowHealthBlink <= 40)) {
                                if (frameCounter % 4 == 0) {
                                    graphics.drawImage(healthBar, 78, 190, 20);
                                    graphics.setClip(78, 190, healthBar.getWidth(), 0 + (healthBar.getHeight() - health));
                                    graphics.drawImage(healthBarEmpty, 78, 190, 20);
                                }
                            } else if (lowHealthBlink >= 40) {
                                lowHealthBlink = 0;
                            } else {
                                graphics.drawImage(healthBar, 78, 190, 20);
                                graphics.setClip(78, 190, healthBar.getWidth(), 0 + (healthBar.getHeight() - health));
                                graphics.drawImage(healthBarEmpty, 78, 190, 20);
                            }
                        }
                        graphics.setClip(0, 0, 176, 208);
                        // The low ammo warning shows at 3 or fewer bullets, hidden one frame in
                        // four.
                        if (ammo <= 3 && !missionCleared && frameCounter % 4 != 0) {
                            graphics.drawImage(lowAmmoImage, 88, 72, 17);
                        }
                        // The immunity marker is cut from itemIcons at sheet x 21, y 2, the
                        // immunity icon. It is steady for counts 1 to 69 and blinks from 70 to 90,
                        // and count 91 ends immunity.
                        if (immune) {
                            userImmuneCnt++;
                            System.out.println("userImmuneCnt " + userImmuneCnt);
                            if ((userImmuneCnt >= 70 & userImmuneCnt <= 90)) {
                                if (frameCounter % 4 != 0) {
                                    graphics.setClip(160, 192, 15, 15);
                                    graphics.drawImage(itemIcons, 139, 190, 20);
                                    graphics.setClip(0, 0, 176, 208);
                                }
                            } else if (userImmuneCnt >= 90) {
                                userImmuneCnt = 0;
                                immune = false;
                            } else {
                                graphics.setClip(160, 192, 15, 15);
                                graphics.drawImage(itemIcons, 139, 190, 20);
                                graphics.setClip(0, 0, 176, 208);
                            }
                        }
                        // Reaching the mission's kill target: from mission 4 this starts the
                        // rescue phase, but only while no vehicle is around. Missions 1 to 3 are
                        // cleared directly.
                        if (enemyKills >= killTarget[mission - 1]) {
                            if (mission >= 4 && !rescuePhase && vehicleState == 0) {
                                rescuePhase = true;
                                System.out.println("inside showco true");
                                graphics.setColor(255, 0, 0);
                                for (int i = 0; i < 9; i++) {
                                    // Only windows with no slide running are closed here.
                                    // windowOpen is cleared at once, so their figures stop being
                                    // drawn and aged while the shutters close.
                                    if (windowOpen[i] && windowTimer[i] == 0 && !windowClosing[i] && !riseReveal[i]) {
                                        windowClosing[i] = true;
                                        windowTimer[i] = 0;
                                        windowOpen[i] = false;
                                        slideOffset = 0;
                                    }
                                }
                                // With nothing active, the first rescue spawn is requested at
                                // once; otherwise it waits for the last window to finish closing.
                                if (activeFigures == 0) {
                                    spawnReady = true;
                                }
                            } else if (mission < 4 && !missionCleared) {
                                // Clear sequence for missions 1 to 3: the commander panel starts
                                // at y -100 and the soldier at y 256, both moving 8 px per frame.
                                missionCleared = true;
                                phaseCounter = 0;
                                rescuePhase = false;
                                slideOffset = -100;
                                stateTicks = 256;
                            }
                        }
                        // Five kind 5 hits clear missions 4 and 5. The panels start further out,
                        // at -160 and 276, so the slide lasts 20 frames instead of 13.
                        if (rescuePhase && phaseCounter >= 5 && mission <= 5) {
                            missionCleared = true;
                            phaseCounter = 0;
                            rescuePhase = false;
                            slideOffset = -160;
                            stateTicks = 276;
                        }
                        // During the clear slide, stateTicks serves as the soldier panel's y. The
                        // slide ends when slideOffset reaches 0 or more: after 13 frames from -100
                        // the panels stop at y 4 and 152, near the briefing screen's 10 and 154.
                        if (missionCleared) {
                            for (int i = 0; i < 9; i++) {
                                if (windowOpen[i] && windowTimer[i] == 0 && !windowClosing[i] && !riseReveal[i]) {
                                    windowClosing[i] = true;
                                    windowTimer[i] = 0;
                                    windowOpen[i] = false;
                                }
                            }
                            slideOffset += 8;
                            stateTicks -= 8;
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(0, slideOffset, 176, 104);
                            graphics.drawImage(commanderImage, 176, slideOffset, 24);
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(0, stateTicks - 30, 176, 154);
                            graphics.drawImage(soldierImage, 0, stateTicks, 20);
                            if (slideOffset >= 0) {
                                // mission is raised before setScreen(5) so the briefing shows the
                                // next mission. Mission 6 never clears here; it ends through
                                // endReason 5 instead.
                                mission++;
                                setScreen(5);
                                missionCleared = false;
                                phaseCounter = 0;
                                score += 10;
                                slideOffset = 0;
                                stateTicks = 0;
                            }
                        }
                        // The loss and win checks run in this order, each calling setScreen(6)
                        // with its own endReason, so when several hold on one frame the last one's
                        // text is shown.
                        if (health <= 0) {
                            endReason = 1;
                            setScreen(6);
                        }
                        if (mission >= 2 && civilianKills >= 5) {
                            endReason = 2;
                            setScreen(6);
                        }
                        if (mission >= 4 && troopKills >= 3) {
                            endReason = 3;
                            setScreen(6);
                        }
                        // Mission 6 is won on the fifth kind 5 hit, unless a loss was set on the
                        // same frame.
                        if (mission == 6 && endReason == 0 && phaseCounter >= 5) {
                            endReason = 5;
                            setScreen(6);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 4:
                // Sets MenuScreen.page to 4 on every frame the pause menu is shown.
                MenuScreen.page = 4;
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.drawImage(MenuScreen.introImg, 0, 0, 20);
                for (int i = 0; i < menuItems.length; i++) {
                    // Item backgrounds: a 22 px band of menuObjImg per item at y 45 + 20i. The
                    // caps are cut from image columns 80 to 111 and rows 41 to 58 at x 140 + 28j.
                    graphics.setClip(-15, 45 + 20 * i, 156, 22);
                    graphics.drawImage(MenuScreen.menuObjImg, -15, 45 + 20 * i, 20);
                    graphics.setClip(0, 0, 176, 208);
                }
                for (int i = 0; i < menuItems.length; i++) {
                    for (int j = 0; j < menuItems.length; j++) {
                        graphics.setClip(140 + 28 * j, 45 + 20 * i, 32, 18);
                        graphics.drawImage(MenuScreen.menuObjImg, 60 + 28 * j, 4 + 20 * i, 20);
                        graphics.setClip(0, 0, 176, 208);
                    }
                }
                // Draws the four labels from (70, 50), highlighting MenuScreen.selected.
                MenuScreen.drawMenu(graphics, menuItems, MenuScreen.selected, 70, 50, 17);
                return;
            case 5:
                // Drops the background reference; resetLevel loads the next one when play starts.
                bg = null;
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(128, 128, 128);
                // Two nested grey frames for the commander's text box, then two for the reply box
                // beside the soldier.
                graphics.drawRect(8, 31, 132, 61);
                graphics.drawRect(9, 32, 130, 59);
                graphics.drawRect(35, 132, 132, 39);
                graphics.drawRect(36, 133, 130, 37);
                graphics.drawImage(commanderImage, 176, 10, 24);
                graphics.drawImage(soldierImage, 0, 154, 20);
                GameCanvas.sprites[2].drawString(graphics, "MISSION " + mission, 88, 5, 17, true);
                if (mission == 1) {
                    // Mission text is drawn line by line at fixed positions, and the reply line
                    // sits next to the soldier at the bottom.
                    GameCanvas.sprites[2].drawString(graphics, "An enemy", 10, 32, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "rearguard is", 10, 42, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "holding up the", 10, 52, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "advance in the city!", 10, 62, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Move in and secure", 10, 72, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "the building!", 10, 82, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Yes Sir!", 70, 155, 20, true);
                } else if (mission == 2) {
                    GameCanvas.sprites[2].drawString(graphics, "An enemy force is", 10, 32, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "holding a crucial", 10, 42, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "area in Urban", 10, 52, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Sector 545! Don't", 10, 62, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "shoot too many", 10, 72, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "civilians!", 10, 82, 20, true);
                    // Portrait cuts, all at x 45 and 37 px tall: mission 2 shows portraits columns
                    // 13 to 21, mission 4 columns 50 to 62, and mission 6 columns 0 to 11.
                    graphics.setClip(45, 95, 9, 37);
                    graphics.drawImage(portraits, 32, 95, 20);
                    graphics.setClip(0, 0, 176, 208);
                    GameCanvas.sprites[2].drawString(graphics, "Civilians ", 69, 110, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Will do, sir!", 70, 155, 20, true);
                } else if (mission == 3) {
                    GameCanvas.sprites[2].drawString(graphics, "Secure Urban", 10, 40, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Sector 48R! Shoot ", 10, 50, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Delta Armour for", 10, 60, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "invincibility.", 10, 70, 20, true);
                    // Same itemIcons cut as the HUD immunity marker: sheet x 21, y 2, 15 px
                    // square.
                    graphics.setClip(50, 102, 15, 15);
                    graphics.drawImage(itemIcons, 29, 100, 20);
                    graphics.setClip(0, 0, 176, 208);
                    GameCanvas.sprites[2].drawString(graphics, "Delta Armour", 69, 105, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "I'm gonna need all", 45, 138, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "the armour I can", 45, 148, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "get!", 45, 158, 20, true);
                } else if (mission == 4) {
                    GameCanvas.sprites[2].drawString(graphics, "Neutralise the", 10, 35, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "enemy in Urban", 10, 45, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Sector 507! Don't", 10, 55, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "shoot our own", 10, 65, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "troops!", 10, 75, 20, true);
                    graphics.setClip(45, 95, 13, 37);
                    graphics.drawImage(portraits, -5, 95, 20);
                    graphics.setClip(0, 0, 176, 208);
                    GameCanvas.sprites[2].drawString(graphics, "Your Own Soldier", 69, 110, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Yes sir!", 60, 145, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Over and out!", 60, 155, 20, true);
                } else if (mission == 5) {
                    GameCanvas.sprites[2].drawString(graphics, "Cover the attack on", 10, 35, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "the enemy's position", 10, 45, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "in Urban Sector! This", 10, 55, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "battle is crucial", 10, 65, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "to our victory!", 10, 75, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "This will be one ", 60, 145, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "hell of a battle!", 60, 155, 20, true);
                } else if (mission == 6) {
                    GameCanvas.sprites[2].drawString(graphics, "One of our Doctors ", 10, 35, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "is being held by", 10, 45, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "enemy forces! Cover", 10, 55, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "the rescue,and don't", 10, 65, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "shoot the Doctor!", 10, 75, 20, true);
                    graphics.setClip(45, 95, 12, 37);
                    graphics.drawImage(portraits, 45, 95, 20);
                    graphics.setClip(0, 0, 176, 208);
                    GameCanvas.sprites[2].drawString(graphics, "The Doctor", 69, 110, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "I'll make sure the", 45, 138, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "Doctor gets out", 45, 148, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "safely!", 45, 158, 20, true);
                }
                // Anchor 33 is bottom-centre, so this line sits on the screen's bottom edge.
                GameCanvas.sprites[2].drawString(graphics, "PRESS JOYSTICK", 88, 208, 33, true);
                return;
            case 6:
                bg = null;
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(128, 128, 128);
                graphics.drawRect(8, 31, 132, 67);
                graphics.drawRect(9, 32, 130, 65);
                graphics.drawImage(commanderImage, 176, 10, 24);
                // One fixed block of lines per endReason value.
                if (endReason == 1) {
                    GameCanvas.sprites[2].drawString(graphics, "KIA. It's all over!", 10, 45, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "The enemy forces are", 10, 55, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "unstoppable now!", 10, 65, 20, true);
                } else if (endReason == 2) {
                    GameCanvas.sprites[2].drawString(graphics, "You killed too many", 10, 35, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "civilians! It looks", 10, 45, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "like we need someone", 10, 55, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "better for this", 10, 65, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "mission!", 10, 75, 20, true);
                } else if (endReason == 3) {
                    GameCanvas.sprites[2].drawString(graphics, "You killed many of", 10, 35, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "your own troops!", 10, 45, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "They shot you down", 10, 55, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "without mercy!", 10, 65, 20, true);
                } else if (endReason == 4) {
                    GameCanvas.sprites[2].drawString(graphics, "Mission failed! You've", 10, 35, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "shot the General", 10, 45, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "down! You just", 10, 55, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "destroyed our last", 10, 65, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "chance to win this war!", 10, 75, 20, true);
                } else if (endReason == 5) {
                    GameCanvas.sprites[2].drawString(graphics, "Well done soldier! The", 10, 35, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "enemy never knew what", 10, 45, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "hit them! Your raids have", 10, 55, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "paved the way to victory!", 10, 65, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "The enemy will soon be", 10, 75, 20, true);
                    GameCanvas.sprites[2].drawString(graphics, "defeated. Over and out!", 10, 85, 20, true);
                }
                // Only endReason 5 reports success.
                if (endReason != 5) {
                    GameCanvas.sprites[2].drawString(graphics, "MISSION UNSUCCESSFUL", 88, 120, 17, true);
                } else {
                    GameCanvas.sprites[2].drawString(graphics, "MISSION SUCCESSFUL", 88, 120, 17, true);
                }
                GameCanvas.sprites[2].drawString(graphics, "SCORE : " + score, 88, 140, 17, true);
                GameCanvas.sprites[2].drawString(graphics, "PRESS JOYSTICK", 88, 208, 33, true);
                return;
            case 7:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.drawImage(MenuScreen.introImg, 0, 0, 20);
                return;
            case 8:
                // bg holds the victory image loaded by setScreen(8).
                graphics.drawImage(bg, 0, 0, 20);
                GameCanvas.sprites[2].drawString(graphics, "PRESS JOYSTICK", 88, 208, 33, true);
                return;
            case 10:
                // frameCounter is advanced only by the gameplay screen, so this blink uses the
                // value left there.
                if (frameCounter % 7 != 0) {
                    graphics.drawImage(MenuScreen.pressKeyImage, 88, 205, 33);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one rectangle cut from a sprite sheet. The clip starts at (clipX, y) and is width
     * wide by height high, and the sheet is shifted so its point (sheetX, sheetY) lands at (x, y).
     * Example: with x = clipX = 16, y = 116, width 14, height 26, sheetX 13 and sheetY 4, the
     * sheet is drawn at (3, 112) and only x 16..29, y 116..141 shows. The clip is reset to the
     * full 176x208 screen afterwards, and a drawing failure is printed and swallowed.
     */
    public final void drawSprite(Graphics g, int clipX, Image image, int x, int y, int width, int height, int sheetX, int sheetY, int anchor) {
        try {
            g.setClip(clipX, y, width, height);
            g.drawImage(image, x - sheetX, y - sheetY, anchor);
            g.setClip(0, 0, 176, 208);
        } catch (Exception ex) {
            System.out.println("inside drawSprite");
        }
    }

    /**
     * Sets screen and does the one-time preparation for the target screen. It is called from the
     * constructor, from update, and from paint when a mission is cleared or play ends. Values
     * outside 0 to 10 leave the screen unchanged.
     */
    public final void setScreen(int nextScreen) {
        switch (nextScreen) {
            case 0:
                screen = 0;
                // The loading strip starts at the right edge, showing image row 0.
                carPosX = 176;
                carPosY = 0;
                return;
            case 1:
                screen = 1;
                return;
            case 2:
                screen = 2;
                return;
            case 3:
                screen = 3;
                try {
                    // Reloaded on every entry to play, including a resume from the pause menu; a
                    // failed load is ignored.
                    bulletIcon = Image.createImage("/game/bullet.png");
                } catch (Exception e) {
                }
                return;
            case 4:
                // The pause menu opens at RESUME, with items parked left at -20, -140, -260 and so
                // on.
                MenuScreen.animFrame = 0;
                MenuScreen.selected = 0;
                for (int i = 0; i < MenuScreen.menuItemX.length; i++) {
                    MenuScreen.menuItemX[i] = -(20 + i * 120);
                }
                screen = 4;
                return;
            case 5:
                // Briefing text for mission - 1, wrapped at 130 and broken into lines at 200, so
                // mission must be 1 to 6 here.
                MenuScreen.wrapText(briefings[mission - 1], 130);
                MenuScreen.encodedText = GameCanvas.sprites[2].encode(briefings[mission - 1]);
                MenuScreen.textOffsets = GameCanvas.sprites[2].lineBreaks(MenuScreen.encodedText, 200);
                screen = 5;
                return;
            case 6:
                // Result text for endReason - 1, so endReason must be 1 to 5 here. It also marks
                // play as stopped through GameCanvas.running.
                MenuScreen.wrapText(failTexts[endReason - 1], 130);
                MenuScreen.encodedText = GameCanvas.sprites[2].encode(failTexts[endReason - 1]);
                MenuScreen.textOffsets = GameCanvas.sprites[2].lineBreaks(MenuScreen.encodedText, 160);
                missionActive = false;
                GameCanvas.running = false;
                screen = 6;
                return;
            case 7:
                screen = 7;
                return;
            case 8:
                System.out.println("UWIN ");
                // The victory image replaces the background for screen 8.
                bg = null;
                try {
                    bg = Image.createImage("/game/victory.png");
                } catch (Exception e) {
                }
                screen = 8;
                return;
            case 9:
                screen = 9;
                break;
            case 10:
                screen = 10;
                return;
            default:
                break;
        }
    }
}
