package com.asb.j2me.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the sound library com.asb.j2me.sound, which no registry serves. It plays one of
 * the resources it was given through MMAPI, at volume 0-100, and only while enabled. A phone or
 * machine that cannot play it leaves the game silent and running.
 */
public class a {

    public boolean enabled = true;
    public int volume = 50;

    private final String[] files;
    private final String[] types;
    private int current;
    private Player player;

    public a(String[] files, String[] types) {
        this.files = files;
        this.types = types;
    }

    /** Plays the sound at index, 0 = reload and 1 = gunfire in MenuScreen.soundFiles. */
    public void play(int index) {
        current = index;
        play();
    }

    /** Plays the last chosen sound again. */
    public void play() {
        if (!enabled) {
            return;
        }
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(files[current]), types[current]);
            player.realize();
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
            player.start();
        } catch (Exception e) {
            System.out.println("sound not played " + e);
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
