/*
 * Runs the game's front end as a page state machine. The static page number decides what paint
 * draws and how update reacts to GameCanvas.keysPressed, and initPage(n) switches page and loads
 * that page's images, fonts and text. Startup goes from page 0, where update loads game images and
 * font 2 one step per tick, to the intro and then the menu; START reaches the game through page 9
 * by setting GameCanvas.screenState. Nearly all state is static and shared with GameCanvas and
 * WindowShooter, and scores, level and sound flags go through the RecordStorage made in
 * initPage(1), so later pages need that page to have run.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The per-instance fields are canvas, soundFiles, soundTypes, scoreWaitTicks and nameBuffer;
 * everything else is static, so a second MenuScreen would share page, selection, scroll and score
 * state with the first.
 */
public final class MenuScreen {
	
	GameCanvas canvas;
	/**
	 * Holds the fetch thread that paint starts on page 6; it is set back to null when that page is
	 * left with 0x10000.
	 */
	private static ScoreNetworkThread scoreFetcher;
	
	// image variables
	static int animFrame;
	/**
	 * Current page; paint and update switch on it, and the values they handle are 0 to 10 and 13.
	 */
	static int page;
	/**
	 * Level read from scoreStore.level in initPage(1), with 0 raised to 1; initPage(9) copies it
	 * into WindowShooter.mission when it creates the game object.
	 */
	static int savedLevel;

	/**
	 * Drawn only on page 0; initPage(1) sets it back to null.
	 */
	static Image loadingImg;
	static Image introImg;
	static Image backgroundImg;
	/**
	 * The scroll arrows are loaded in initPage(2), so drawScrollText needs the menu to have been
	 * entered before any scroll page.
	 */
	static Image arrowDownImg;
	static Image arrowUpImg;
	/**
	 * Backdrop for every sub-page, also loaded in initPage(2).
	 */
	static Image paletteImg;
	/**
	 * drawMenu draws this sheet once per item, clipped to an 80 by 16 strip at that item's slide
	 * position.
	 */
	static Image menuObjImg;
	static Image pressKeyImage;

	// hall of fame variables
	static String[] topNames = new String[] {	"empty",
												"empty",
												"empty",
												"empty",
												"empty",
												"empty",
												"empty",
												"empty",
												"empty",
												"empty"};

	/**
	 * Parallel to topNames by index, ten strings each; parseHallOfFame resets both to these
	 * defaults before filling them.
	 */
	static String[] topScores = new String[] {	"--",
												"--",
												"--",
												"--",
												"--",
												"--",
												"--",
												"--",
												"--",
												"--"};
	// menu variables
	public static String[] menuLabels = new String[] {	"START",													
														"CONTROLS",
														"SOUND",
														"TOP SCORE",
														"ABOUT",													
														"EXIT"};

	/**
	 * Paired with soundTypes by index, each resource path with its content type.
	 */
	String[] soundFiles = { "/gunreload.wav", "/gunfire.wav" };
	String[] soundTypes = { "audio/x-wav", "audio/x-wav" };	
	/**
	 * Index into menuLabels of the highlighted entry; update wraps it at both ends, so moving up
	 * from 0 gives 5 and down from 5 gives 0.
	 */
	static int selected;

	// scrollable text variables

	static Vector displayLines = new Vector();
	/**
	 * Result of the latest wrapText call; setScrollText makes displayLines refer to the same
	 * Vector.
	 */
	static Vector wrappedLines;
	/**
	 * Visible height of the scroll area in pixels; lines are 15 pixels apart.
	 */
	static int viewHeight;
	static int contentHeight;
	/**
	 * Vertical shift of the text; handleScroll keeps it between -maxScroll and 0, and more
	 * negative means further down the text.
	 */
	static int scrollOffset;
	static int maxScroll;

	// highscore variables
	static boolean fetchRequested;
	/**
	 * Page 6 flags: fetchRequested is raised by 0x8000, fetchStarted keeps paint from starting a
	 * second thread, and scoreReady is raised by parseHallOfFame; leaving with 0x10000 clears all
	 * three.
	 */
	static boolean fetchStarted;
	static boolean scoreReady;
	/**
	 * Counts page-6 paint calls after a request; the thread starts only once this reaches 5, so
	 * the waiting text is drawn first.
	 */
	int scoreWaitTicks;
		
	/**
	 * Score waiting for a name; saveScore sets it and the page-10 OK handler stores it at rank.
	 */
	static int pendingScore;
	/**
	 * Slot from scoreStore.findRankSlot, or -1 when the score does not make the local list.
	 */
	static int rank;
	static String enteredName;
	/**
	 * Frames left in the multi-tap window: each key press resets it to 20, and page-10 paint
	 * counts it down while the name is under 8 characters.
	 */
	static int nameCooldown=20;
	/**
	 * Number of the key that last appended a character, so a repeat of that key inside the window
	 * cycles the character instead of adding one.
	 */
	static int lastKey;
	/**
	 * Position, in the last used key's array, of the character now at the end of nameBuffer.
	 */
	static int keyIndex=0;
	/**
	 * Page 10's paint and update both read it, so that page needs saveScore to have created it
	 * first.
	 */
	StringBuffer nameBuffer;	
	/**
	 * In this class only wrapText uses it, to measure line widths; the text itself is drawn
	 * through GameCanvas.sprites.
	 */
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// preloads the bold system font
	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	/**
	 * Text as returned by sprite 2's encode, with the break offsets from lineBreaks in
	 * textOffsets; page 8's paint draws the pair with drawText, and update refills both before
	 * switching page.
	 */
	static byte[] encodedText;
	static int[] textOffsets;
	/**
	 * Percentage shown on the sound page; it moves in steps of 10 together with
	 * GameCanvas.sound.volume.
	 */
	static byte volume=50;
	/**
	 * Character table shared by fonts 1, 3 and 4, passed to loadSprite in initPage(2).
	 */
	static byte[] charTable = {
		65, 66, 67, 68, 69, 70, 71, 72, 73,
		74, 75, 76, 77, 78, 79, 80, 81, 82,
		83, 84, 85, 86, 87, 88, 89, 90, 97,
		98, 99, 100, 101, 102, 103, 104, 105, 106,
		107, 108, 109, 110, 111, 112, 113, 114, 115,
		116, 117, 118, 119, 120, 121, 122, 48, 49,
		50, 51, 52, 53, 54, 55, 56, 57,
		'-', '(', ')', '/', 63, ':', '\'', ',',
		'@', '#', '!', '&', '+'
	};
	
	// multi-tap characters for each numeric key
	public static final char[] key0Chars = {'0'}; 
	/**
	 * Each array lists the characters one key cycles through, in order; key N's array is used when
	 * bit N of keysPressed is set, from mask 1 for key 0 to mask 0x200 for key 9.
	 */
	public static final char[] key1Chars = {'1', '.', '-'};
	public static final char[] key2Chars = {'a', 'b', 'c', '2'};
	public static final char[] key3Chars = {'d', 'e', 'f', '3'};
	public static final char[] key4Chars = {'g', 'h', 'i', '4'};
	public static final char[] key5Chars = {'j', 'k', 'l', '5'};
	public static final char[] key6Chars = {'m', 'n', 'o', '6'};
	public static final char[] key7Chars = {'p', 'q', 'r', 's', '7'};
	public static final char[] key8Chars = {'t', 'u', 'v', '8'};
	public static final char[] key9Chars = {'w', 'x', 'y', 'z', '9'};
	/**
	 * Slide position of each label's object in drawMenu, growing 40 per frame; every start value
	 * reaches exactly 300 and stops there, the staggered starts making the items arrive one after
	 * another.
	 */
	static int[] menuItemX = new int[] {-20, -140, -220, -300, -420, -540};
	/**
	 * Created in initPage(1); every later read or write of level, sound flag and local scores goes
	 * through it.
	 */
	static RecordStorage scoreStore;


	// constructor
	
	public MenuScreen(GameCanvas canvas) {
		this.canvas = canvas;
		// Only loads the loading image; update on page 0 loads the rest over the following ticks.
		initPage(0);
	}	
				
	//this function initialize all the related data here
	
	public final void initPage(int n) 
	{
		// Each case sets page and prepares what that page's paint and update read; update often
		// sets page itself and then calls initPage(page), so both routes land here.
		switch (n)
		{
			case 0:
				page = 0;
				
				try {
					loadingImg = Image.createImage("/loading.png");
				} catch (Exception e) {
					System.out.println("Exception during creating loading img " + e);
				}
			
				break;

			case 1:
				page = 1;	
				
				animFrame = 0;
				// loadingImg is only drawn by page 0, which is left for good here.
				loadingImg = null;
				
				try 
				{
					introImg = Image.createImage("/menu/intro.png");
				} 
				
				catch (Exception e) 
				{
					System.out.println("Exception during creating imgs for INTRO_PAGE" + e);
				}

				// Opens the store and seeds five default entries in slots 0 to 4 before the sound
				// flag and level are read back.
				scoreStore = new RecordStorage("UrbanWars");
			    scoreStore.load();		    
			    
			    scoreStore.insertScore(0,6000,"Roger");
			    scoreStore.insertScore(1,5800,"David");
			    scoreStore.insertScore(2,5200,"William");
			    scoreStore.insertScore(3,3100,"Frank");
			    scoreStore.insertScore(4,1500,"Joe");
			    
			    scoreStore.load();
			    // Sound on or off follows the stored flag, which page 8's exit handler writes
			    // back.
			    GameCanvas.sound.enabled = scoreStore.soundEnabled;
				
				scoreStore.load();
			    // A stored level of 0 becomes 1, so a first run starts savedLevel at 1.
			    if (scoreStore.level==0)
			    {
			    	scoreStore.level=1;
			    	savedLevel =scoreStore.level;
			    }
			    else
			    	savedLevel =scoreStore.level;
			    
			    System.out.println("get level from rms " + scoreStore.level);
			    System.out.println("get sound from rms " + scoreStore.soundEnabled);
				break;

			case 2:
				// Every return to the menu calls initPage(2), so these images and fonts 1, 3 and 4
				// are loaded again each time.
				introImg = null;
				page = 2;
				
				try {
					introImg = Image.createImage("/menu/intro.png");
					paletteImg = Image.createImage("/menu/menupalet.png");
					menuObjImg = Image.createImage("/menu/menu_obj.png");
					arrowUpImg = Image.createImage("/au.png");
					arrowDownImg = Image.createImage("/ad.png");

					// All menu glyphs are 11 pixels high, the same as the step between the rows
					// fonts 1, 3 and 4 read.
					byte[]	font_Menu_1_Char_Heights = 

						{
							11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11,
							11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11
						};

									
						byte[]	font_Menu_1_Char_Widths =

					{
							10, 10, 10, 10, 7, 8, 10, 10, 3, 10, 10, 7, 12,
							10, 10, 10, 9, 10, 10, 7, 10, 10, 13, 11, 10, 11
					};				

						// Each start x is the previous start plus the previous width, with no gap:
						// 40 + 7 = 47, then 47 + 8 = 55.
						int[]	font_Menu_1_Start_X_Pos =

					{
							0, 10, 20, 30, 40, 47, 55, 65, 75, 78, 88, 98, 105,
							117, 127, 137, 147, 156, 166, 176, 183, 193, 203, 216, 227, 237
					};	
						
					// Fonts 1, 3 and 4 differ only in these row offsets, 0, 11 and 22, so they
					// read three stacked copies of one glyph layout from menutypo.png.
					int[]	font_Menu_1_Start_Y_Pos =

					{
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
					};	

						int[]	font_Menu_3_Start_Y_Pos =

					{
							11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11,
							11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11
					};	

						int[]	font_Menu_4_Start_Y_Pos =

					{
							22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22,
							22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22
					};	
		
				
				     /*=========================
				     font index 1: menu font
				     ===========================*/	
					 
					GameCanvas.loadSprite(1, "/menu/menutypo.png",
							(byte) 11, (byte) 5, charTable,
							font_Menu_1_Char_Widths,font_Menu_1_Char_Heights,
							font_Menu_1_Start_X_Pos,font_Menu_1_Start_Y_Pos,
							(byte) 62, (byte) 1, 176, 208);

					/*=========================
				     font index 3: highlighted menu font
				     ===========================*/	
				
					GameCanvas.loadSprite(3, "/menu/menutypo.png",
							(byte) 11, (byte) 5, charTable,
							font_Menu_1_Char_Widths,font_Menu_1_Char_Heights,
							font_Menu_1_Start_X_Pos,font_Menu_3_Start_Y_Pos,
							(byte) 62, (byte) 1, 176, 208);
					
					/*=========================
				     font index 4
				     ===========================*/	
					GameCanvas.loadSprite(4, "/menu/menutypo.png",
							(byte) 11, (byte) 5, charTable,
							font_Menu_1_Char_Widths,font_Menu_1_Char_Heights,
							font_Menu_1_Start_X_Pos,font_Menu_4_Start_Y_Pos,
							(byte) 62, (byte) 1, 176, 208);
				} 
				
				catch (Exception e)
				{
					// A failure leaves everything after the failing call unloaded while page is
					// already 2.
					System.out.println("Exception during creating imgs for MENU_PAGE " + e);
				}				
				
				break;

			case 3:
				page = 3;

				wrappedLines.removeAllElements();

				if (wrappedLines == null)
					wrappedLines = new Vector();

				// Width 116 keeps each line under 106 pixels of smallFont, shown in an 80-pixel
				// view.
				wrappedLines = wrapText("Press 1-9 to shoot at the "
						+ "corresponding windows. ^Press * "
						+ "or # to reload. ^Collect armour and "
						+ "health bonuses to survive! ^Don't shoot "
						+ "civilians and your own troops!", 116);

				setScrollText(wrappedLines, 80);
				// encodedText is refilled with the same text, while the controls page itself draws
				// the wrapped lines.
				encodedText = GameCanvas.sprites[2].encode("Press 1-9 to shoot at the "
						+ "corresponding windows. ^Press * "
						+ "or # to reload. ^Collect armour and "
						+ "health bonuses to survive! ^Don't shoot "
						+ "civilians and your own troops!");
				
				

			 textOffsets = GameCanvas.sprites[2].lineBreaks(encodedText, 146);
				break;

			case 4:
				page = 4;
				break;

			case 5:
				page = 5;
				break;

			 case 6:
			  // The page opens on the description; once 0x8000 is pressed the fetch flags decide
			  // what paint shows.
			  page = 6;
			 
			  wrappedLines.removeAllElements();
			 
			  if (wrappedLines == null)
			   wrappedLines = new Vector();
			 
			  wrappedLines = wrapText("List of top 10 players and their score. "
			    + "Downloading data may take some time. "
			    + "This functionality is available only with compatible "
			    + "handsets and operator networks.", 116);
			 
			  setScrollText(wrappedLines, 80);
			  encodedText = GameCanvas.sprites[2].encode("List of top 10 players and their score. "
			    + "Downloading data may take some time. "
			    + "This functionality is available only with compatible "
			    + "handsets and operator networks.");
			 
			  textOffsets = GameCanvas.sprites[2].lineBreaks(encodedText, 116);
			  break;

			case 7:
				page = 7;

				wrappedLines.removeAllElements();

				if (wrappedLines == null)
					wrappedLines = new Vector();

				wrappedLines = wrapText("Terror Strike ^V1.01 " + "^^©" + " 2009 Northwind "
						+ "Games ^(www.northwind.example) ^"
						+ "All rights reserved ^^For Support " + "and Information ^"
						+ "(info@northwind.example)", 116);

				// The about text gets a 100-pixel view instead of the 80 used by the other scroll
				// pages.
				setScrollText(wrappedLines, 100);
				break;

			case 8:
				page = 8;

				wrappedLines.removeAllElements();

				if (wrappedLines == null)
					wrappedLines = new Vector();

				// Page 8's paint draws encodedText, not these wrapped lines, so update sets
				// encodedText before switching here.
				wrappedLines = wrapText("ABORT MISSION ?", 100);
				System.out.println(" level from gamescreen " + WindowShooter.mission +"get into rms " + scoreStore.level);
				break;

			case 9:
				// initPage(2) runs first and leaves page at 2; a WindowShooter is created only
				// when canvas.screen is null, and only then is its mission set from savedLevel.
				initPage(2);
				if (canvas.screen == null) {
					try {
						System.out.println("***************");
						canvas.screen = new WindowShooter(canvas);
						WindowShooter.mission = savedLevel;
					} catch (Exception e) {
						System.out.println("error in creation game object menu class" + e);
					}
				}
				GameCanvas.screenState = 1;
				System.out.println("%%%%%%%%%%%%%%% " + WindowShooter.mission );
				break;

			// high score name entry screen
			case 10:
				page = 10;				
				// With running cleared, START later goes through the story page before page 9
				// instead of straight to page 9.
				GameCanvas.running = false;
				nameCooldown = 20;
				break;

			case 13:
				page = 13;

				if (wrappedLines == null)
					wrappedLines = new Vector();

				wrappedLines = wrapText("A GLOBAL WAR HAS BROKEN OUT, AND AS THE " +
			            "MILITARY'S URBAN WARFARE SPECIALIST, YOU'VE GOT " +
			            "THE HAZARDOUS JOB OF ATTACKING ENEMY " +
			            "STRONGHOLDS IN HOSTILE URBAN SECTORS ACROSS " +
			            "THE WORLD! IT'S A TOUGH TASK...WILL YOU SURVIVE?" , 116);
				

				setScrollText(wrappedLines, 80);
				
				break;				
		}
	}		
	

	
	/**
	 * Draws the current page; most counters move in update, but drawMenu's slide and blink, page
	 * 6's fetch delay and page 10's cooldown advance once per paint.
	 */
	public final void paint(Graphics g)
	{
		switch (page)
		{
			case 0:
				
				g.setColor(255,255,255);
				g.fillRect(0, 0, 176, 208);
				g.drawImage(loadingImg,88, 104, Graphics.HCENTER | Graphics.VCENTER);				
				g.setColor(255, 0, 0);
				// The bar grows 8 pixels per loading step from x 18; at animFrame 17, the last
				// step before initPage(1), it is 136 wide and ends at x 154.
				g.fillRect(18, 195, 8 * animFrame, 2);
				break;

			case 1:	
				g.drawImage(introImg,0,0,Graphics.TOP|Graphics.LEFT);
				// animFrame cycles 0 to 10 on this page, so the prompt is hidden when it is 0 or
				// 7, which makes it blink.
				if(animFrame%7!=0)	
				GameCanvas.sprites[2].drawString(g,"PRESS JOYSTICK",88,207,
						Graphics.BOTTOM | Graphics.HCENTER, true);				
				break;

			case 2:

				// draw labels

				g.drawImage (introImg, 0, 0, 20);
				// drawMenu also advances animFrame and the slide positions, so the menu animates
				// at the paint rate.
				drawMenu (g, menuLabels, selected, 70, 50, 17);

				break;

			case 3:
				
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
			    g.drawImage(paletteImg,0,0,Graphics.TOP|Graphics.LEFT);
			    GameCanvas.sprites[1].drawString(g,"CONTROLS",88,50,Graphics.HCENTER | Graphics.TOP,true);				
				drawScrollText(g, 95);
				drawRightSoftKey(g, "BACK");
				break;

			case 4:
				
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
			    g.drawImage(paletteImg,0,0,Graphics.TOP|Graphics.LEFT);

			    // Ten bars, bar i filled when i is at most volume/10: at volume 60 bars 1 to 6 are
			    // filled.
			    for (int i=1; i<=10; ++i)
			    {
			    	if (i<=GameCanvas.sound.volume/10)
			    	{
			    		g.setColor(0x9D9D9D);
			    		// Bar i sits at x 15 + 12i with height 5i, bottoms aligned at y 120; bar
			    		// 10 spans x 135 and y 70 to 120.
			    		g.fillRect(15+i*12,120-i*5,8,i*5);
			    	}
			    	
			    	g.setColor(0, 0, 0);
			    	g.drawRect(15+i*12,120-i*5,8,i*5);			    	
			    }
			   
			    GameCanvas.sprites[2].drawString(g,"Volume ("+volume+"%)",88,130,Graphics.HCENTER | Graphics.TOP,true);
			    g.setColor(255, 255, 0);			    
			    // GameCanvas.soundFocus: 0 is the volume box and 1 is the mute box. The left and
			    // right handlers below and the confirm toggle rely on it.
			    if (GameCanvas.soundFocus==0)
			    	g.drawRect(20, 65,130, 75);
			    else if(GameCanvas.soundFocus==1)			    
			    	g.drawRect(20, 145,130, 30);	
			    g.setColor(255, 255, 0);
			    // The label reads Mute OFF while sound is enabled and Mute ON while it is
			    // disabled.
			    if(GameCanvas.sound.enabled)			    
			    	GameCanvas.sprites[2].drawString(g,"Mute OFF",88,155,Graphics.HCENTER | Graphics.TOP,true);
			    else			    
			    	GameCanvas.sprites[2].drawString(g,"Mute ON",88,155,Graphics.HCENTER | Graphics.TOP,true);
			    GameCanvas.sprites[1].drawString(g,"SOUND SETTINGS",88,50,Graphics.HCENTER | Graphics.TOP,true);
			    drawRightSoftKey(g, "BACK");
				
				break;

			case 5:
				
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
			    g.drawImage(paletteImg,0,0,Graphics.TOP|Graphics.LEFT);
			    GameCanvas.sprites[1].drawString(g,"TOP SCORE",88,50,Graphics.HCENTER | Graphics.TOP,true);	
				drawLeftSoftKey(g, "HALL OF FAME");
				drawRightSoftKey(g, "BACK");
				drawLocalScores(g);				
				break;

			case 6:
				
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
			    g.drawImage(paletteImg,0,0,Graphics.TOP|Graphics.LEFT);
			    GameCanvas.sprites[1].drawString(g,"HALL OF FAME",88,50,Graphics.HCENTER | Graphics.TOP,true);

				// Three states: nothing requested shows the description, requested but not ready
				// shows a waiting line and starts the thread, ready shows the table.
				if (!fetchRequested && !scoreReady) {

					drawScrollText(g, 90);
					drawLeftSoftKey(g, "OK");
				} else if (fetchRequested && !scoreReady) {
					GameCanvas.sprites[2].drawString(g,"getting score ...",88,104,Graphics.HCENTER|Graphics.VCENTER,true);
					
					// The count lives in paint, so the delay is five painted frames, not five
					// update ticks.
					if (scoreWaitTicks < 5) {					
						scoreWaitTicks = scoreWaitTicks + 1;
					}
					else {					

						if (!fetchStarted) {
							fetchStarted = true;

							try {
								// The fetch is started with 0; page 10's OK handler starts another
								// thread with 1 after storing a score.
								scoreFetcher = new ScoreNetworkThread(
										0);
								scoreFetcher.start();
							}
							
							catch (Exception ie) {
								System.out.println("Exception in in");
							}
						}										
					}
				} 
				else if (fetchRequested && scoreReady) {
					drawHallOfFame(g);
				}

				drawRightSoftKey(g, "BACK");
				break;

			case 7:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
				g.drawImage(paletteImg,0,0,Graphics.TOP|Graphics.LEFT);
				GameCanvas.sprites[1].drawString(g,"ABOUT",88,50,
					Graphics.HCENTER | Graphics.TOP,true);
				drawRightSoftKey(g, "BACK");
				drawScrollText(g, 90);
				break;

			case 8:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
				g.drawImage(paletteImg,0,0,Graphics.TOP|Graphics.LEFT);
				// Draws the question from encodedText with the offsets update computed, centred on
				// x 88.
				GameCanvas.sprites[2].drawText(g,encodedText,textOffsets,88,130,0,10,Graphics.HCENTER|Graphics.TOP,true);
				drawLeftSoftKey(g, "YES");
				drawRightSoftKey(g, "NO");
				break;

			case 9:
				break;
				
			// enter name for high score
			case 10:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
				
				// The window counts down once per paint and stops counting at 8 characters, so at
				// full length it stays open.
				if(nameBuffer.length()<8)
					if(nameCooldown>0)
						nameCooldown--;					
				
				g.setColor(0, 0, 0);
				GameCanvas.sprites[2].drawString(g,"You have a new high score ...",88,30,Graphics.HCENTER | Graphics.TOP,true);			 
				GameCanvas.sprites[2].drawString(g,"Enter your name",88,60,Graphics.HCENTER | Graphics.TOP,true);			 
				GameCanvas.sprites[2].drawString(g,nameBuffer.toString(),47,83,Graphics.TOP | Graphics.LEFT,true);			 				
				g.setClip(0, 0, 176, 208);
				g.setColor(0x61CBF8);
				g.drawRect(45, 80, 80, 20);
				GameCanvas.sprites[2].drawString(g,"Press * to Clear",88,110,Graphics.HCENTER | Graphics.TOP,true);			 
				drawLeftSoftKey(g, "OK");
				drawRightSoftKey(g, "CANCEL");
				break;	
				
			case 13:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
				g.drawImage(paletteImg,0,0,Graphics.TOP|Graphics.LEFT);
				drawScrollText(g,65);
				GameCanvas.sprites[2].drawString(g,"PRESS JOYSTICK",88,207,
						Graphics.BOTTOM | Graphics.HCENTER,true);	
				break;
		}
	}

	
	/**
	 * Advances the current page by one tick from GameCanvas.keysPressed, and from keysHeld for
	 * scrolling; page switches go through initPage, directly or after setting page.
	 */
	public final void update(){
		
		switch (page) {

			case 0:
				// animFrame rises before the test, so steps 1 to 8 load assets, 9 to 17 only
				// lengthen the bar, and 18 moves to the intro.
				animFrame = animFrame + 1;

				// load game data step by step

				if (animFrame < 18) {
					// An exception skips the rest of that step's loads, and loading still goes on
					// to the next step.
					try {

						switch (animFrame) {

							case 1:
								WindowShooter.windowImage = Image
										.createImage("/game/doors_all.png");
								break;

							case 2:
								WindowShooter.gunImage = Image
										.createImage("/game/gun.png");
								WindowShooter.portraits = Image
										.createImage("/game/chara.png");
								break;

							case 3:								
								WindowShooter.hudImage = Image.createImage("/game/hud.png");
								WindowShooter.shotImage = Image.createImage("/game/shot.png");
								WindowShooter.itemIcons = Image
										.createImage("/game/health.png");
								WindowShooter.muzzleFlash = Image
										.createImage("/game/fire.png");
								break;

							case 4:
								WindowShooter.lowAmmoImage = Image
										.createImage("/game/reload.png");
								WindowShooter.carImage = Image.createImage("/game/tank1.png");
								WindowShooter.jeepImage = Image.createImage("/game/tank3.png");
								WindowShooter.truckImage = Image.createImage("/game/tank2.png");
								WindowShooter.vanImage = Image.createImage("/game/tank4.png");
								WindowShooter.healthBar = Image.createImage("/game/green.png");
								WindowShooter.healthBarEmpty = Image.createImage("/game/red.png");
								break;

							case 5:
								WindowShooter.commanderImage = Image.createImage("/game/top.png");
								WindowShooter.soldierImage = Image
										.createImage("/game/bottom.png");
								break;

							case 6:

								// Step 6 wraps and encodes the story early; initPage(13) wraps it
								// again at width 116 and the START entry encodes it again before
								// the story page shows.
								wrappedLines = wrapText("A GLOBAL WAR HAS BROKEN OUT, AND AS THE " +
							            "MILITARY'S URBAN WARFARE SPECIALIST, YOU'VE GOT " +
							            "THE HAZARDOUS JOB OF ATTACKING ENEMY " +
							            "STRONGHOLDS IN HOSTILE URBAN SECTORS ACROSS " +
							            "THE WORLD! IT'S A TOUGH TASK...WILL YOU SURVIVE?", 150);
								
								encodedText = GameCanvas.sprites[2].encode("A GLOBAL WAR HAS BROKEN OUT, AND AS THE " +
							            "MILITARY'S URBAN WARFARE SPECIALIST, YOU'VE GOT " +
							            "THE HAZARDOUS JOB OF ATTACKING ENEMY " +
							            "STRONGHOLDS IN HOSTILE URBAN SECTORS ACROSS " +
							            "THE WORLD! IT'S A TOUGH TASK...WILL YOU SURVIVE?");
								

							textOffsets = GameCanvas.sprites[2].lineBreaks(encodedText, 200);
								break;

							case 7:
								
								// Glyph table of font 2, 83 entries in four rows of the sheet that
								// end at indices 19, 39, 61 and 82.
								byte[] sfont_menu_Char_Table = {

								65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
								78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 
								48, 49, 50, 51, 52, 53, 54, 55, 56, 57,	97, 98, 99, 
								100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 
								111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121,
								122, 63, 38, 33, 47, 40, 41, 42, 45, 35, 37, 36, 58, 
								59, 44, 95, 39, 46, -87, 64, 0x60, 0x7C
								};
						
								byte[]	sfont_menu_Char_Widths =

								{
										5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
										5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
										5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
										6, 5, 5, 5, 5, 4, 5, 5, 1, 3, 4, 1,
										5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
										5, 5, 5, 5, 1, 5, 2, 2, 5, 5, 5, 5,
										5, 1, 2, 2, 5, 3, 1, 7, 7, 1, 1
								};
								
								
								// Heights and positions are derived: each row head is seeded below
								// and the loop fills the rest of its row.
								byte[]	sfont_menu_Char_Heights = new byte[sfont_menu_Char_Table.length];
								int[]	sfont_menu_Start_X_Pos = new int[sfont_menu_Char_Table.length];
								int[]	sfont_menu_Start_Y_Pos = new int[sfont_menu_Char_Table.length];
								
								int rowHead = 0;

								int[]	sfont_menu_Row_Ends = { 19, 39, 61, 82 };

								// Seeds for the row heads at 0, 20, 40 and 62: the rows start at y
								// 0, 8, 16 and 26, the third is 10 pixels high and the others 8.
								sfont_menu_Char_Heights[0] = 8;
								sfont_menu_Char_Heights[20] = 8;
								sfont_menu_Char_Heights[40] = 10;
								sfont_menu_Char_Heights[62] = 8;

								sfont_menu_Start_X_Pos[62] = 0;
								sfont_menu_Start_X_Pos[40] = 0;
								sfont_menu_Start_X_Pos[20] = 0;
								sfont_menu_Start_X_Pos[0] = 0;
								sfont_menu_Start_Y_Pos[0] = 0;
								sfont_menu_Start_Y_Pos[20] = 8;
								sfont_menu_Start_Y_Pos[40] = 16;
								sfont_menu_Start_Y_Pos[62] = 26;

								// Each glyph takes its row head's height and y and starts 1 pixel
								// after the previous glyph ends: with widths of 5, glyph 1 starts
								// at x 6 and glyph 2 at 12, while index 20 keeps its seeded 0.
								for (int i = 0; i < sfont_menu_Row_Ends.length; i++) {
									for (int j = rowHead + 1; j <= sfont_menu_Row_Ends[i]; j++) {
										sfont_menu_Char_Heights[j] = sfont_menu_Char_Heights[i - 1 >= 0 ? sfont_menu_Row_Ends[i - 1] + 1 : 0];
										sfont_menu_Start_X_Pos[j] = sfont_menu_Start_X_Pos[j - 1] + sfont_menu_Char_Widths[j - 1] + 1;
										sfont_menu_Start_Y_Pos[j] = sfont_menu_Start_Y_Pos[i - 1 >= 0 ? sfont_menu_Row_Ends[i - 1] + 1 : 0];
									}

									// rowHead moves to the next row's head, which the next pass
									// skips because its values are seeded.
									rowHead = sfont_menu_Row_Ends[i] + 1;
								}

								/*=========================
							     font index 2: small menu font
							     ===========================*/	
								  GameCanvas.loadSprite(2, "/menufont1.png",
									(byte) 12, (byte) 5, sfont_menu_Char_Table,
									sfont_menu_Char_Widths,sfont_menu_Char_Heights,
									sfont_menu_Start_X_Pos,sfont_menu_Start_Y_Pos,
									(byte) 36, (byte) 2, 176, 208);
								  break;

							case 8:
								// Both volume values start at 50, so the sound page opens with
								// five bars filled and 50% shown.
								GameCanvas.sound.volume = 50;
								volume = 50;
								break;
						}
					}

					catch (Exception e) {
						// loading errors are ignored
					}
				} else {
					initPage(1);
					animFrame = 0;
				}

				break;

			case 1:

			// 0x4020 is the mask the intro, menu, sound and story pages all act on to go forward
			// or toggle.
			if ((GameCanvas.keysPressed & 0x4020) != 0) 
			{
				initPage(2);				
			}
			
			animFrame++;
			
			// Wrapping after 10 gives the intro blink an 11-frame period.
			if (animFrame >10)			
				animFrame = 0;
				break;

			case 2:
				animFrame++;

				// Input waits until the last label's object reaches x 176: from -540 at 40 per
				// frame that takes 18 frames and gives 180.
				if (menuItemX[menuItemX.length - 1] >= 176) 
				{
					// 0x404 moves the highlight up and 0x900 down, wrapping at both ends; when
					// both are set, only the up move acts in that tick.
					if ((GameCanvas.keysPressed & 0x404) != 0)
					{						
						selected--;

						if (selected < 0)
							selected = (menuLabels.length - 1);
					} 
					
					else if ((GameCanvas.keysPressed & 0x900) != 0) 
					{
						selected++;
						if (selected > (menuLabels.length - 1))												
							selected = 0;
					}

					if ((GameCanvas.keysPressed & 0x4020) != 0)
					{
						switch (selected) 
						{							
							case 0:
								// Without a running game START shows the story page, whose 0x4020
								// leads to page 9; with one it goes straight to page 9 with
								// WindowShooter.screen set to 3.
								if (!GameCanvas.running) 
								{	
									encodedText = GameCanvas.sprites[2].encode("A GLOBAL WAR HAS BROKEN OUT, AND AS THE " +
								            "MILITARY'S URBAN WARFARE SPECIALIST, YOU'VE GOT " +
								            "THE HAZARDOUS JOB OF ATTACKING ENEMY " +
								            "STRONGHOLDS IN HOSTILE URBAN SECTORS ACROSS " +
								            "THE WORLD! IT'S A TOUGH TASK...WILL YOU SURVIVE?");									

							// The story page draws lines wrapped by initPage(13); this only
							// refills encodedText.
							textOffsets = GameCanvas.sprites[2].lineBreaks(encodedText, 116);
							page = 13;
							
							
							}
							else
							{		
								
						WindowShooter.screen = 3;
						page = 9;
							}
							
							break;

							case 1:
							encodedText = GameCanvas.sprites[2].encode("Press 1-9 to shoot at the " +
				                "corresponding windows. ^Press * " +
				                "or # to reload. ^Collect armour and " +
				                "health bonuses to survive! ^Don't shoot " +
				                "civilians and your own troops!");
							
							textOffsets = GameCanvas.sprites[2].lineBreaks(encodedText, 116); 
							page = 3;
							break;

							case 2:
							page = 4;
								break;

							case 3:
							page = 5;
								break;

							case 4:
							encodedText = GameCanvas.sprites[2].encode("Terror Strike ^V1.01 ^^© 2009 Northwind Games "		    		  
														+ "^(www.northwind.example) ^All rights reserved "
														+ "^^For Support and Information "
														+ "^(info@northwind.example)"); 

							textOffsets = GameCanvas.sprites[2].lineBreaks(encodedText, 220);
							page = 7;
							break;

							case 5:
							// Encodes the question that page 8's paint draws.
							encodedText = GameCanvas.sprites[2].encode("ABORT MISSION ?");
							textOffsets = GameCanvas.sprites[2].lineBreaks(encodedText, 220);
							page = 8;
							break;							
						}
						
						// One call covers every branch above, preparing the page just chosen; for
						// START with a running game this runs initPage(9).
						this.initPage(page);				
					}
				}
			break;

			case 3:

				// 0x10000 returns to the menu from each sub-page, and scrolling still runs in the
				// same tick.
				if ((GameCanvas.keysPressed & 0x10000) != 0) 
				{
					initPage(2);				
				}

				handleScroll();
				break;

			case 4:							

				// 0x2000 raises and 0x1000 lowers the volume, each only while the volume box has
				// focus.
				if ((GameCanvas.keysPressed & 0x2000) != 0)
				{					
					if(GameCanvas.soundFocus==0)
					{
						// Raises in steps of 10 while below 100; at 3 or more, playback is stopped
						// and sound re-enabled before play() runs.
						if(GameCanvas.sound.volume<100)
						{
							GameCanvas.sound.volume += 10;
							volume += 10;
						}
						if (GameCanvas.sound.volume>=3)
						{
							GameCanvas.sound.stop();
							GameCanvas.sound.enabled = true;
						}
						GameCanvas.sound.play();
					}
				}
				
				if ((GameCanvas.keysPressed & 0x1000) != 0)
				{					
					if(GameCanvas.soundFocus==0)
					{	
						// Lowering has a floor: a result of 3 or below is set to 1 and shown as
						// 0%, so 10 - 10 = 0 becomes 1; at the floor sound is stopped and disabled
						// before play() runs.
						if(GameCanvas.sound.volume>1)
						{
							GameCanvas.sound.volume -= 10;
							volume -= 10;
							if (GameCanvas.sound.volume <=3)
							{
								GameCanvas.sound.volume = 1;
								volume =0;
							}
						
						}
						if (GameCanvas.sound.volume <=3)
						{
							GameCanvas.sound.stop();
							GameCanvas.sound.enabled = false;
						}						
							GameCanvas.sound.play();
					}	
				}
				
				if ((GameCanvas.keysPressed & 0x400) != 0)
				{					
					if(GameCanvas.soundFocus==1)
					{	
						GameCanvas.soundFocus = 0;
					}
				}
				
				if ((GameCanvas.keysPressed & 0x800) != 0)
				{					
					if(GameCanvas.soundFocus==0)
					{	
						GameCanvas.soundFocus = 1; 
						
					}
				}				
				
				
				// 0x4020 flips the mute flag only with the mute box focused; with either focus it
				// then plays, or stops and plays when sound is off.
				if ((GameCanvas.keysPressed & 0x4020) != 0)
				{	
					if (GameCanvas.soundFocus==1)
					GameCanvas.sound.enabled = !GameCanvas.sound.enabled;
					
					if(GameCanvas.sound.enabled)
					{
						GameCanvas.sound.play();
					}
					else 
					{						
						GameCanvas.sound.stop();
						GameCanvas.sound.play();
					}									
				}
					
				
				if ((GameCanvas.keysPressed & 0x10000) != 0) {
					initPage(2);					
				}
				break;

			case 5:
				if ((GameCanvas.keysPressed & 0x10000) != 0) {
					initPage(2);				
				}								
				// Here 0x8000 opens a further page, the hall of fame.
				if ((GameCanvas.keysPressed & 0x8000) != 0) {
					initPage(6);
				}
				break;

			 case 6:
			  // 0x8000 only raises the request; paint starts the thread after its delay.
			  if ((GameCanvas.keysPressed & 0x8000) != 0) {
			   if (!fetchRequested)
			    fetchRequested = true;
			 
			  }
			  // Leaving calls closeConnection and clears the thread, wait counter and all three
			  // flags, so the next visit starts from the description.
			  if ((GameCanvas.keysPressed & 0x10000) != 0) {
			   ScoreNetworkThread.closeConnection();
			   scoreFetcher = null;
			   scoreWaitTicks = 0;
			   scoreReady = false;
			   fetchStarted = false;
			   fetchRequested = false;
			   initPage(2);
			  }
			 
			  handleScroll();
			  break;

			case 7:
				if ((GameCanvas.keysPressed & 0x10000) != 0) {
					initPage(2);			
				}
				handleScroll();
				break;

			case 8:
				if ((GameCanvas.keysPressed & 0x10000) != 0) {
					
					// 0x10000 returns to the menu unless TOP SCORE is the selected entry, which
					// instead resets selected to 0 and sets WindowShooter.screen 4 and screenState
					// 1.
					if(selected==3) 
					{
						selected = 0;
						WindowShooter.screen = 4;
						GameCanvas.screenState = 1;
					}
					else
					{						
						initPage(2);
					}
				}
				
				if ((GameCanvas.keysPressed & 0x8000) != 0) {
					
					// The stored level only moves up: savedLevel 4 with mission 3 keeps 4, while
					// mission 5 raises both to 5.
					if (savedLevel <= WindowShooter.mission)
					{						
						savedLevel = WindowShooter.mission;
						scoreStore.level = savedLevel;						
					}

					// The sound flag goes into the store and running is cleared before
					// canvas.shutdown().
					scoreStore.soundEnabled = GameCanvas.sound.enabled;					
					GameCanvas.running = false; 
					canvas.shutdown();
				}
				break;

			case 10:
				// Parking every slide position at 340, past both 176 and 300, makes the menu
				// appear in place and take input at once on return.
				for(int i=0;i<menuItemX.length;i++)
				{
			      menuItemX[i] = 340;
				}
				// The name is stored only if at least one character was typed; with an empty
				// buffer the page stays open, but score and label 0 are still reset.
				if ((GameCanvas.keysPressed & 0x8000) != 0)
				{
					if (nameBuffer.length() > 0) {
						enteredName = nameBuffer.toString();
						nameBuffer.setLength(0);
						scoreStore.insertScore(rank,pendingScore,enteredName);
						// After the local insert a thread is started with 1 and the menu reopens.
						new ScoreNetworkThread(1).start();
						initPage(2);
						WindowShooter.missionActive = true;						
					}
					
					WindowShooter.score = 0;
					menuLabels[0] = "PLAY AGAIN";
				
				}
				
				// 0x10000 leaves without storing, with the same resets as a stored entry.
				if ((GameCanvas.keysPressed & 0x10000) != 0)
				{
					initPage(2);	
					WindowShooter.missionActive = true;
					WindowShooter.score = 0;
					menuLabels[0] = "PLAY AGAIN";
				}
				
				// 0x40000 removes one character; an empty buffer stays empty.
				if ((GameCanvas.keysPressed & 0x40000) != 0)
				{
					if (nameBuffer.length() > 0)
						nameBuffer.setLength(nameBuffer.length() - 1);
				}
				
				// multi-tap name entry
				if ((GameCanvas.keysPressed & 1) != 0) 
				{					
					// A new character is appended when there is room and either another key was
					// last used or this key's window ran out; otherwise, while the window is open
					// or the name is full, the last character steps to the key's next entry,
					// wrapping to the first.
					if (nameBuffer.length()<8 && (lastKey!=0 || (lastKey==0 && nameCooldown==0)) )
					{
						lastKey=0;
						keyIndex=0;
						nameBuffer.append(key0Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key0Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key0Chars[keyIndex]);						
					}
					// Key 0 has one character, so cycling rewrites '0'; every press restarts the
					// 20-frame window.
					nameCooldown=20;
				}

				if ((GameCanvas.keysPressed & 2) != 0) 
				{

					// Key 1 within the window: three presses give 1, then ., then -, and a fourth
					// wraps back to 1; a press after 20 idle paints appends a new 1.
					if (nameBuffer.length()<8 && (lastKey!=1 || (lastKey==1 && nameCooldown==0)) )
					{
						lastKey=1;
						keyIndex=0;
						nameBuffer.append(key1Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key1Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key1Chars[keyIndex]);						
					}
					nameCooldown=20;
				}

				if ((GameCanvas.keysPressed & 4) != 0)
				{					
					try {
						if (nameBuffer.length()<8 && (lastKey!=2 || (lastKey==2 && nameCooldown==0)) )
						{
							lastKey=2;
							keyIndex=0;
							nameBuffer.append(key2Chars[keyIndex]);					
						}
						else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
						{
							if(keyIndex<key2Chars.length-1)
								keyIndex++;
							else
								keyIndex=0;
							nameBuffer.setCharAt(nameBuffer.length()-1, key2Chars[keyIndex]);						
						}
						nameCooldown=20;
					} catch (Exception e) {
						System.out.println("Exception " + e);
					}
				}
				
				
				if ((GameCanvas.keysPressed & 8) != 0) 
				{					
					// At 8 characters the append test fails and the window never runs down, so any
					// key replaces the last character with the entry after keyIndex in that key's
					// array.
					if (nameBuffer.length()<8 && (lastKey!=3 || (lastKey==3 && nameCooldown==0)) )
					{
						lastKey=3;
						keyIndex=0;
						nameBuffer.append(key3Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key3Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key3Chars[keyIndex]);						
					}
					nameCooldown=20;
				}
				
				if ((GameCanvas.keysPressed & 0x10) != 0) 
				{					
					if (nameBuffer.length()<8 && (lastKey!=4 || (lastKey==4 && nameCooldown==0)) )
					{
						lastKey=4;
						keyIndex=0;
						nameBuffer.append(key4Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key4Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key4Chars[keyIndex]);						
					}
					nameCooldown=20;
				}
				
				if ((GameCanvas.keysPressed & 0x20) != 0) 
				{					
					if (nameBuffer.length()<8 && (lastKey!=5 || (lastKey==5 && nameCooldown==0)) )
					{
						lastKey=5;
						keyIndex=0;
						nameBuffer.append(key5Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key5Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key5Chars[keyIndex]);						
					}
					nameCooldown=20;
				}
				
				if ((GameCanvas.keysPressed & 0x40) != 0) 
				{					
					if (nameBuffer.length()<8 && (lastKey!=6 || (lastKey==6 && nameCooldown==0)) )
					{
						lastKey=6;
						keyIndex=0;
						nameBuffer.append(key6Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key6Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key6Chars[keyIndex]);						
					}
					nameCooldown=20;
				}
				
				if ((GameCanvas.keysPressed & 0x80) != 0) 
				{					
					if (nameBuffer.length()<8 && (lastKey!=7 || (lastKey==7 && nameCooldown==0)) )
					{
						lastKey=7;
						keyIndex=0;
						nameBuffer.append(key7Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key7Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key7Chars[keyIndex]);						
					}
					nameCooldown=20;
				}
								
				
				if ((GameCanvas.keysPressed & 0x100) != 0) 
				{					
					if (nameBuffer.length()<8 && (lastKey!=8 || (lastKey==8 && nameCooldown==0)) )
					{
						lastKey=8;
						keyIndex=0;
						nameBuffer.append(key8Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key8Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key8Chars[keyIndex]);						
					}
					nameCooldown=20;
				}
				
				if ((GameCanvas.keysPressed & 0x200) != 0) 
				{					
					// Key 9's array has five entries, so a fifth press inside the window wraps
					// keyIndex from 4 to 0.
					if (nameBuffer.length()<8 && (lastKey!=9 || (lastKey==9 && nameCooldown==0)) )
					{
						lastKey=9;
						keyIndex=0;
						nameBuffer.append(key9Chars[keyIndex]);					
					}
					else if(nameBuffer.length()>0 && (nameBuffer.length()<8 || (nameBuffer.length()==8 && nameCooldown>0)) )
					{
						if(keyIndex<key9Chars.length-1)
							keyIndex++;
						else
							keyIndex=0;
						nameBuffer.setCharAt(nameBuffer.length()-1, key9Chars[keyIndex]);						
					}
					nameCooldown=20;
				}				
				break;	
				
			case 13:
				// 0x4020 on the story page goes to page 9, which starts the game.
				if ((GameCanvas.keysPressed & 0x4020) != 0) {
					page = 9;
		    		initPage(page);
				}
				handleScroll();
				break;
		}
	}
	
	// function to break texts into small appropriate lines
	
	public static final Vector wrapText(String text, int width) {
		int c;
		// Lines stay under width - 10 pixels of smallFont; words gather in sb1 with their trailing
		// space and join the line in sb when a space ends them, and '^' forces a break, so '^^'
		// gives an empty line.
		Vector v = new Vector(0);
		int len = text.length();
		int i = 0;
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		
		while (i<len) {

			c = text.charAt(i);
			i++;
			
			// A '^' ends the current line; a word still in sb1 carries over to the next one.
			if (c == '^') {
				v.addElement(sb.toString());
				sb.delete(0, sb.length());
			}
			
			else if (c == ' ') {
					sb1.append((char) c);
					// With width 116 the limit is 106: a line plus word measuring 100 fits, while
					// 106 or more flushes the line and the word starts the next.
					if (smallFont.stringWidth(sb.toString()
							+ sb1.toString()) < width - 10) {
						sb.append(sb1);
						sb1.delete(0, sb1.length());
					}
					else {
						v.addElement(sb.toString());
						sb.delete(0, sb.length());
						sb.append(sb1);
						sb1.delete(0, sb1.length());
					}				
			}
			else{
				sb1.append((char) c);
			}
		}
	 // The last word has no space after it and is placed here; this reads sb1.charAt(0), so text
	 // must end in a character other than a space or '^', or it throws.
	 if (smallFont.stringWidth(sb.toString()+sb1.toString()) < width - 10) {
		 if(sb1.charAt(0)=='^')
				sb1.deleteCharAt(0);
			sb.append(sb1);
			v.addElement(sb.toString());
		}
		else {
			if(sb1.charAt(0)=='^')
				sb1.deleteCharAt(0);
			// A last word that does not fit becomes its own line.
			v.addElement(sb.toString());
			v.addElement(sb1.toString());
		}
	
		return v;
	}
	
	// scrollable text function for menu
	
	protected static final void setScrollText(Vector f_strings, int height) {
		viewHeight = height;
		// 15 pixels per line: 9 lines with height 80 give contentHeight 135 and maxScroll 55, so
		// scrollOffset ranges from -55 to 0.
		contentHeight = f_strings.size() * 15;
		maxScroll = contentHeight - viewHeight;
		scrollOffset = 0;
		// displayLines refers to the caller's Vector, not a copy.
		displayLines = f_strings;		
	}

	// scrollable text function for menu
	
	protected static final void drawScrollText(Graphics g, int y_pos) {
		// Line i sits at y_pos + 15i + scrollOffset; it is drawn only when strictly between y_pos
		// - 12 and y_pos + viewHeight, and the loop stops once lines fall 100 pixels below the
		// view.
		int y;
		if (page == 13) {
			for (int i = 0; i < displayLines.size(); i++) {
				y = 15 * i + scrollOffset + y_pos;
				if (y >= (y_pos - 15)) {

					if (y > (y_pos + viewHeight + 100))
						break;

					if (y > (y_pos - 12) && y < (y_pos + viewHeight)) {						
						GameCanvas.sprites[2].drawString(g,(String)displayLines.elementAt(i),88,y,Graphics.HCENTER | Graphics.TOP,true);
						
					}
				}
			}	
		} 
		else {
			for (int i = 0; i < displayLines.size(); i++) {
				y = 15 * i + scrollOffset + y_pos;
				if (y >= (y_pos - 15)) {

					if (y > (y_pos + viewHeight + 100))
						break;

					if (y > (y_pos - 12) && y < (y_pos + viewHeight)) {						
						GameCanvas.sprites[2].drawString(g,(String)displayLines.elementAt(i),88,y,Graphics.HCENTER | Graphics.TOP,true);						
					}
				}
			}
		}

		g.setClip(0, 0, 176, 208);	
		
		// Anchor 17 is HCENTER | TOP; the up arrow shows whenever the text is scrolled at all, the
		// down arrow while more text lies below.
		if (scrollOffset != 0)
			g.drawImage(arrowUpImg, 88, y_pos - 20, 17);
		if (scrollOffset > -maxScroll)
			g.drawImage(arrowDownImg, 88, y_pos + viewHeight + 10, 17);
		
	}

	// user input controller for the scrollable text
	
	protected static final void handleScroll() {			

		// Each held mask is tested twice, so holding a key moves the text 6 pixels per tick: 0x900
		// toward later lines, 0x404 back toward the top.
		if ((GameCanvas.keysHeld & 0x900) != 0) {
			scrollOffset = scrollOffset - 2;
		}

		if ((GameCanvas.keysHeld & 0x900) != 0) {
			scrollOffset = scrollOffset - 4;
		}
		if ((GameCanvas.keysHeld & 0x404) != 0) {
			scrollOffset = scrollOffset + 2;
		}

		if ((GameCanvas.keysHeld & 0x404) != 0) {
			scrollOffset = scrollOffset + 4;
		}

		// Clamps to the range from setScrollText, top first and then bottom.
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}

		if (scrollOffset < -maxScroll) {
			scrollOffset = -maxScroll;
		}
	}

	//special menu function to animate with menu objects

	public static final void drawMenu( Graphics g, String[] labels, int highlightedItemIndex, int x, int y, int anchor) {

		// One step per call drives the blink of the highlighted label.
		animFrame=animFrame+1; 
		// While a game is running and shown from the menu, label 0 reads RESUME for an unfinished
		// mission. Otherwise it reads PLAY AGAIN, and pendingScore is cleared.
		if (GameCanvas.running && GameCanvas.screenState == 0)
		{			
			if(!WindowShooter.missionActive)
				labels[0]="RESUME";
			else
			{
				pendingScore = 0;
				labels[0] = "PLAY AGAIN";
			}
		}

		// Each item draws its label once its object reaches x 78, then draws the clipped strip at
		// its slide position and moves that position 40 on, up to 300.
		for (int i = 0; i < labels.length; i++) 
		{			
			
			// The page-4 layout puts rows at y 47 rather than 87 and adds a strip of the sheet at
			// x -15 whose clip width is the slide position.
			if(page==4)
			{
				g.setClip(-15, (47+20*i), menuItemX[i], 16); 
				g.drawImage(menuObjImg, -15, (47+20*i - 24), 20);
				g.setClip(0, 0, 176, 208);	
				if(menuItemX[i]>=78)
				{			
				 	if (i == highlightedItemIndex)
						{	
						 if (animFrame%7!=0)
						GameCanvas.sprites[3].drawString(g,labels[i],70,(47 + (i * 20)),Graphics.HCENTER | Graphics.TOP,true);
						}
					else
						{
						GameCanvas.sprites[1].drawString(g,labels[i],70,(47 + (i * 20)),Graphics.HCENTER | Graphics.TOP,true);
						}
				}
				g.setClip(menuItemX[i], 47+20*i, 80, 16);
				
				g.drawImage(menuObjImg, menuItemX[i] , (47+20*i - 41), 20);
				
				g.setClip(0, 0, 176, 208);	
				if(menuItemX[i]<300)
					menuItemX[i] = menuItemX[i] + 40;
			}
			
			else if(page==2)
			{
				// Labels centre on x 50 with rows 20 pixels apart from y 87, so item 5 sits at y
				// 187.
				if(menuItemX[i]>=78)
				{			
				 	if (i == highlightedItemIndex)
						{	
					 	// The highlighted label uses font 3 and is hidden when animFrame is a
					 	// multiple of 7; the others use font 1.
					 	if (animFrame%7!=0)
						GameCanvas.sprites[3].drawString(g,labels[i],50,(87 + (i * 20)),Graphics.HCENTER | Graphics.TOP,true);
						}
					else
						{
						GameCanvas.sprites[1].drawString(g,labels[i],50,(87 + (i * 20)),Graphics.HCENTER | Graphics.TOP,true);			
						}
				}
				
				g.setClip(menuItemX[i], 87+20*i, 80, 16);
				
				// Drawing the sheet 41 pixels above the row makes the 16-pixel clip show image
				// rows 41 to 56.
				g.drawImage(menuObjImg, menuItemX[i] , (87+20*i - 41), 20);
				
				g.setClip(0, 0, 176, 208);
				if(menuItemX[i]<300)
					menuItemX[i] = menuItemX[i] + 40;
					
				}
			
		}

		
	
	}

	public static final void drawLeftSoftKey(Graphics g, String menuLeft) {
		// Anchored bottom-left 2 pixels in; drawRightSoftKey mirrors it bottom-right at x 174.
		GameCanvas.sprites[2].drawString(g,menuLeft,2,207,Graphics.LEFT | Graphics.BOTTOM,true);			 		
	}

	
	public static final void drawRightSoftKey(Graphics g, String menuRight) {
		GameCanvas.sprites[2].drawString(g,menuRight,174,207,Graphics.RIGHT | Graphics.BOTTOM,true);			 			
	}	

	// local top score table
	
	private static final void drawLocalScores(Graphics g) {
		GameCanvas.sprites[2].drawString(g,"Name",59,75,Graphics.HCENTER | Graphics.TOP,true);			 		
		GameCanvas.sprites[2].drawString(g,"Score",108,75,Graphics.HCENTER | Graphics.TOP,true);			 		
		// Row count follows scoreStore.names, rows 20 pixels apart from y 95.
		int count = scoreStore.names.length;
		for (int i = 0; i < count; i++) {			
			GameCanvas.sprites[2].drawString(g,scoreStore.names[i],59,95 + i * 20,Graphics.HCENTER | Graphics.TOP,true);			 		
			GameCanvas.sprites[2].drawString(g,"" + scoreStore.scores[i],108,95 + i * 20,Graphics.HCENTER | Graphics.TOP,true);			 		
		}
	}

	// game over: opens name entry if the score makes the local list

	protected final void saveScore(int score) {
		// The score stays in pendingScore until the name is confirmed and is then stored
		// with insertScore(rank, pendingScore, name), in the same (slot, score, name) order as the
		// defaults in initPage(1).
		pendingScore = score;
		enteredName = "";
		rank = -1; 
			
		// findRankSlot decides: -1 returns to the menu, any other slot opens name entry with a
		// fresh buffer.
		rank = scoreStore.findRankSlot(score);		
		
		if (rank != -1) {
			// Logs the first five entries, so names and scores must hold at least five.
			for (int s = 0; s < 5; s++) {
				System.out.println("" + scoreStore.names[s] + "   " + scoreStore.scores[s]);
			}

			nameBuffer = null;
			nameBuffer = new StringBuffer();
			initPage(10);
		} 

		else {
			// Puts the highlight back on the first entry.
			selected = 0; 
			initPage(2); 
		}		
	}

	//high score screen

	public static final void drawHallOfFame(Graphics g) {
		
		GameCanvas.sprites[2].drawString(g,"No.",20,70,Graphics.TOP|Graphics.LEFT,true);		
		GameCanvas.sprites[2].drawString(g,"Name",50,70,Graphics.TOP|Graphics.LEFT,true);	
		GameCanvas.sprites[2].drawString(g,"Score",120,70,Graphics.TOP|Graphics.LEFT,true);	
		
		// Rows are 15 pixels apart from y 82, numbered from 1; default slots are drawn too, as
		// their strings are not null.
		for (int i = 0; i < 10; i++) {
			
			if (topNames[i] != null && topScores[i] != null) {
				GameCanvas.sprites[2].drawString(g,""+(i+1)+".",20,(97+i*15-15),Graphics.TOP|Graphics.LEFT,true);		
				GameCanvas.sprites[2].drawString(g,topNames[i],50,(97+i*15-15),Graphics.TOP|Graphics.LEFT,true);	
				GameCanvas.sprites[2].drawString(g,topScores[i],120,(97+i*15-15),Graphics.TOP|Graphics.LEFT,true);	
			}
		}
	}

	
	
	/**
	 * Splits a reply of name and score fields, each followed by a two-character separator starting
	 * with '~', into the ten slots, then sets scoreReady so page 6 shows the table.
	 */
	static final void parseHallOfFame(String tempString) {
				
		// Resetting first makes slots missing from the reply show empty and --.
		for (int index = 0; index < 10; index++) 
		{
			topNames[index] = "empty";
			topScores[index] = "--";
		}
		String scores = null;
		String names = null;
		String tempText = null;
		int count = 0;		
		tempText = tempString.trim();
		
		
		// The reply null~~null leaves every slot at its default.
		if (tempText.equals("null~~null"))
		{			
		}		
		
		else 
		{
			// Ann~~900~~Bob~~850~~ fills slot 0 with Ann and 900 and slot 1 with Bob and 850,
			// leaving nothing; every field needs a '~' after it, and at most ten pairs fit.
			while (tempText.length()>2) 
			{		
			
				names = tempText.substring(0, tempText.indexOf('~'));
				topNames[count] = names;
						
				tempText = tempText.substring((names.length() + 2), tempText
						.length());
				scores = tempText.substring(0, tempText.indexOf('~'));
				topScores[count] = scores;									
			
				tempText = tempText.substring(scores.length() + 2, tempText
						.length());
			
				count++;
			}
		}

		// Set for the null reply as well, so the table replaces the waiting text either way.
		scoreReady = true;
	}
}
