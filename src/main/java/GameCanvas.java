/*
 * Runs the game loop on a full-screen canvas. The constructor builds the menu, the sound player
 * and a five-slot sprite table, then starts a thread that asks for a repaint about every 60 ms.
 * Each paint first latches the key bits gathered by keyPressed and keyReleased into the static
 * keysPressed and keysHeld masks. It then updates and draws the menu when screenState is 0, or the
 * game screen when it is 1. The static fields are state shared with the other screens, and
 * shutdown saves the score store before the MIDlet exits.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable{

	Thread thread;
    MenuScreen menu;  
    WindowShooter screen;
    MainMidlet midlet;    
    /**
     * Key bits gathered from key events between frames; latchKeys folds them into the static masks
     * and then clears them.
     */
    int pendingPresses = 0;
    int pendingReleases = 0;
    
    /**
     * The bit layout comes from keyToMask, so a caller tests key 5 with keysHeld & (1 << 5).
     */
    static int keysPressed = 0;
    static int keysHeld = 0;
    /**
     * Indexed by sprite id 0 to 4 and filled on demand by loadSprite.
     */
    static SpriteData[] sprites;
	
    static com.asb.j2me.sound.a sound;
    /**
     * Selects what paint updates and draws: 0 is the menu and 1 the game screen; any other value
     * makes paint only latch keys.
     */
    static int screenState = 0;
    
    static boolean running;
    
    static byte soundFocus;

	public GameCanvas(final MainMidlet midlet) {		
        this.midlet = midlet;
        menu = new MenuScreen(this);
        // The sound player takes its file tables from the menu, so the menu must exist first.
        sound = new com.asb.j2me.sound.a(menu.soundFiles, menu.soundTypes);
        sprites = new SpriteData[5];
        
        // run loops only while the current thread is this field, so pointing the field elsewhere
        // ends the loop after its current frame.
        thread = new Thread(this);
        thread.start();
	}
	
	public final void showNotify() {
    }

	/**
	 * If the canvas is hidden while the game runs on screen 3, it switches to screen 4 and stores
	 * the current mission as the saved level in the score store.
	 */
	public final void hideNotify() {
        if(running && WindowShooter.screen == 3){
            WindowShooter.screen = 4;
            MenuScreen.savedLevel = WindowShooter.mission; 
            MenuScreen.scoreStore.level = MenuScreen.savedLevel;
                        
        }
    }
	
	public final void paint( Graphics g)  {
        // query the game pad state and store it

        latchKeys();

        updateScreen();
        drawScreen( g );
    }
	
	public final void drawScreen( Graphics g ) {
        switch (screenState) {
            case 0 :
                menu.paint( g);
                break;
            case 1 :
                // screen is not set in the constructor, so it must be assigned before screenState
                // becomes 1.
                screen.paint(g);
                break;            
        }
    }
	
	public final void run() {
        final long maxProcTime = 60;
        while( Thread.currentThread() == thread ) {
            try {
                long startTime = System.currentTimeMillis();

                // repaint only queues a paint request, so the update and draw run later in paint,
                // outside this timing.
                repaint();

                long procTime = System.currentTimeMillis() - startTime;    // time used to process moving and repainting objects
                long sleepTime = maxProcTime - procTime;                   // a frame lasts 60 ms minus the used procTime

                // For example, 10 ms of work gives a 50 ms sleep, keeping each cycle near 60 ms.
                Thread.currentThread().sleep( sleepTime );
            } catch (Exception ex) {
            	System.out.println("Exception in thread run");
            }
        }
    }

	public final void updateScreen() {
    	
        switch(screenState){
            case 0 :
                menu.update();
                break;
            case 1 :
                screen.update();
                break;            
        }
        
    }
	
	public final void shutdown() {
        MenuScreen.scoreStore.save();
        midlet.exitGame();
    }
	
	protected static final void loadSprite(int id, String file,
            byte frameWidth, byte frameHeight, 
            byte[] animation, byte[] blockInfo, byte[] animOffset, 
            int[] frameTime, int[] animTime,
            byte numAnims, byte numFrames, int maxHeight, int maxWidth) {
		// Each id is loaded once; later calls for the same id are ignored, even with other
		// arguments.
		if( sprites[id] == null ) {
			sprites[id] = new SpriteData(file, 
					frameWidth, 
					frameHeight, 
					animation, 
					blockInfo, 
					animOffset, 
					frameTime, 
					animTime, 
					numAnims, 
					numFrames,
					maxHeight,
					maxWidth); 
		}
	}

	protected final void keyPressed(int key) {
        int mask = keyToMask(key);
        
        // OR keeps every key pressed since the last frame, not just the latest one.
        pendingPresses |= mask;
    }
    
    protected final void keyReleased(int key) {
        int mask = keyToMask(key);
        
        pendingReleases |= mask;
    }
    
	/**
	 * keysPressed holds the keys pressed since the last frame, and keysHeld the keys held. A key
	 * pressed and released within one frame still shows in keysPressed but is cleared from
	 * keysHeld.
	 */
	public final void latchKeys() {
        keysPressed = pendingPresses;
        keysHeld |= pendingPresses;
        keysHeld &= ~pendingReleases;
        pendingPresses = 0;
        pendingReleases = 0;
    }
	
	/**
	 * Digit keys map to the bit of their digit, star to bit 18 and pound to bit 19. Codes -1 to -8
	 * map to bits 10 to 17 (9 minus the code, so -3 gives bit 12). Any other code gives 0 and is
	 * ignored.
	 */
	public final static int keyToMask(int code) {
        switch (code) {
            case Canvas.KEY_NUM1:
                return 1 << 1;

            case Canvas.KEY_NUM3:
                return 1 << 3;

            case Canvas.KEY_NUM7:
                return 1 << 7;

            case Canvas.KEY_NUM9:
                return 1 << 9;

            case Canvas.KEY_NUM4:
                return 1 << 4;

            case Canvas.KEY_NUM5:
                return 1 << 5;

            case Canvas.KEY_NUM6:
                return 1 << 6;

            case Canvas.KEY_NUM2:
                return 1 << 2;

            case Canvas.KEY_NUM8:
                return 1 << 8 ;

            case Canvas.KEY_NUM0:
                return 1 << 0;

            case Canvas.KEY_STAR:
                return 1 << 18;

            case Canvas.KEY_POUND:
                return  1 << 19;
                
            case -1:
                return 1 << 10;
            case -2:
                return 1 << 11;
            case -3:
                return  1 << 12;
            case -4:
                return  1 << 13;
            case -5:
                return  1 << 14;
            case -6:
                return 1 << 15;
            case -7:
                return 1 << 16;
            case -8:
                return 1 << 17;
                
            default:
                break;
        }

        return 0;
    }
	
}
