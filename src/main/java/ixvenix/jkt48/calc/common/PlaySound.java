/*
 * Plays the calculator's key and intro voice clips from per-package folders under the app's
 * private files directory, using one MediaPlayer that each new clip stops and releases before it
 * replaces it. Key presses come in through playSound, which maps operator symbols to clip names
 * and passes them to playSoundButton; intro clips go through playIntroSound. For hidden number
 * patterns, a caller first stores the display text and the pressed key with the setters, then
 * calls playPatternSound, which records each pattern found in preferences and plays either the
 * unlock clip or the plain key sound. checkAllPattern shows a one-time dialog once all five
 * patterns are recorded, and setAlertDialogManager must be called before it.
 */
package ixvenix.jkt48.calc.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import ixvenix.jkt48.calc.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PlaySound implements TextToSpeech.OnInitListener {

    /**
     * The only live player; it is null when nothing is loaded, after ClearSound, or after a clip
     * has completed.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Display text that playPatternSound tests; each check clears it to empty, so every check
     * needs a fresh setmCalculatorDisplay.
     */
    private String mCalculatorDisplay = "";
    /**
     * Key that playPatternSound replays through playSound when the matched pattern was already
     * found on an earlier check.
     */
    private String buttonPressed = "";
    private String soundSelected;
    private AlertDialogManager alertDialogManager;
    /**
     * The same five digit strings that playPatternSound tests by hand; getArrayPattern returns
     * this list itself, so a caller's changes show here.
     */
    private ArrayList<String> arrayPattern = new ArrayList<String>();
    private Context context;
    private String defaultVoiceFolder;
    /**
     * True while an unlock clip started by playPatternSound is the current sound; the completion
     * listener resets it.
     */
    private boolean isSoundFromPattern=false;
    private Random random = new Random();

    public PlaySound(Context context) {
        this.context = context;
        arrayPattern.add("48");
        arrayPattern.add("558");
        arrayPattern.add("4636");
        arrayPattern.add("8432837");
        arrayPattern.add("39");
    }

    /**
     * The voice folder is looked up on each call, so a change of default package applies to the
     * next press. The path is <files>/sounds/<folder>/<name>_<variant>.mp3, so key 5 with variant
     * 2 in folder v1 gives .../sounds/v1/5_2.mp3.
     */
    public void playSoundButton(String text_) {
        defaultVoiceFolder = Util.getDefaultVoicePackageName(context);
        // Stops and frees any clip still playing, so a quick second press cuts off the first sound
        // instead of overlapping it.
        if (mediaPlayer != null) {
            ClearSound();
        }
        mediaPlayer = new MediaPlayer();

        FileInputStream fileInputStream;
        String pathFile_sound = context.getFilesDir() + "/sounds/" + defaultVoiceFolder + "/";
        try {
            // Voice files are named <sound>_<variant>.mp3
            String nameFile=text_+"_"+Util.getVoiceNumberRandom(context)+".mp3";

            pathFile_sound = pathFile_sound + nameFile;

            // A missing file throws here, and the catch below ignores it, leaving a new player
            // that was never prepared and no sound.
            fileInputStream = new FileInputStream(pathFile_sound);

            mediaPlayer.setDataSource(fileInputStream.getFD());
            // The player holds its own copy of the file, so the stream is closed at once.
            fileInputStream.close();
            // On completion the player is released and the pattern flag is reset. If the file
            // failed to open, this never runs, so the flag stays set.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ClearSound();
                    setSoundFromPattern(false);
                }
            });
            // prepare decodes synchronously and blocks the calling thread; start is only valid
            // after it returns.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
        }
    }

    public ArrayList<String> getArrayPattern() {
        return arrayPattern;
    }

    /**
     * Plays intro.mp3 from the named package folder with no variant suffix; like playSoundButton,
     * it replaces any current clip and releases the player when done, but it leaves the pattern
     * flag alone.
     */
    public void playIntroSound(String id_sound) {
        if (mediaPlayer != null) {
            ClearSound();
        }
        mediaPlayer = new MediaPlayer();

        FileInputStream fileInputStream;
        String pathFile_sound = context.getFilesDir() + "/sounds/" + id_sound + "/intro.mp3";
        try {
            fileInputStream = new FileInputStream(pathFile_sound);
            mediaPlayer.setDataSource(fileInputStream.getFD());
            fileInputStream.close();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ClearSound();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {

        }
    }

    /**
     * Maps key text to clip names: '.' plays ',', '*' plays 'x', '/' plays 'div', and 'C' or 'c'
     * plays 'c'; digits and any other text pass through unchanged.
     */
    public void playSound(String soundPlay) {
        if (soundPlay.equalsIgnoreCase("C")) {
            playSoundButton("c");
        } else if (soundPlay.equalsIgnoreCase("=")) {
            // Only '=' records soundSelected; other keys keep the last value.
            soundSelected = "=";
            playSoundButton("=");
        } else if (soundPlay.equalsIgnoreCase(".")) {
            playSoundButton(",");
        } else if (soundPlay.equalsIgnoreCase("*")) {
            playSoundButton("x");
        } else if (soundPlay.equalsIgnoreCase("/")) {
            playSoundButton("div");
        } else if (soundPlay.equalsIgnoreCase("+")) {
            playSoundButton("+");
        } else if (soundPlay.equalsIgnoreCase("-")) {
            playSoundButton("-");
        } else {
            playSoundButton(soundPlay);
        }
    }

    /**
     * Each branch reads its pattern flag before setting it, so only the first sighting of a
     * pattern plays the unlock clip and marks the sound as coming from a pattern. For example,
     * "558" seen first finds TEST_PATTERN_558 false and plays the unlock clip; seen again, it
     * finds the flag true and plays buttonPressed. Display text that matches no pattern plays
     * nothing.
     */
    public void playPatternSound() {
        boolean testPatternStatus = false;

        if (mCalculatorDisplay.equalsIgnoreCase("48")) {
            Log.i("TAG", "play sound 48, buttonPressed=" + buttonPressed);

            // The read must come before the write; in the other order, every match would look as
            // if it had already been found.
            testPatternStatus = PreferenceConnector.readBoolean(context, "TEST_PATTERN_48", false);
            PreferenceConnector.writeBoolean(context, "TEST_PATTERN_48", true);
            if (!testPatternStatus) {
                setSoundFromPattern(true);
                playSoundButton("pattern_open.mp3");
            } else {
                playSound(buttonPressed);
            }
        }
        else if (mCalculatorDisplay.equalsIgnoreCase("558")) {
            testPatternStatus = PreferenceConnector.readBoolean(context, "TEST_PATTERN_558", false);
            PreferenceConnector.writeBoolean(context, "TEST_PATTERN_558", true);
            if (!testPatternStatus) {
                setSoundFromPattern(true);
                playSoundButton("pattern_open.mp3");
            } else {
                playSound(buttonPressed);
            }
        } else if (mCalculatorDisplay.equalsIgnoreCase("4636")) {
            testPatternStatus = PreferenceConnector.readBoolean(context, "TEST_PATTERN_4636", false);
            PreferenceConnector.writeBoolean(context, "TEST_PATTERN_4636", true);
            if (!testPatternStatus) {
                setSoundFromPattern(true);
                playSoundButton("pattern_open.mp3");
            } else {
                playSound(buttonPressed);
            }
        } else if (mCalculatorDisplay.equalsIgnoreCase("8432837")) {
            testPatternStatus = PreferenceConnector.readBoolean(context, "TEST_PATTERN_8432837", false);
            PreferenceConnector.writeBoolean(context, "TEST_PATTERN_8432837", true);
            if (!testPatternStatus) {
                setSoundFromPattern(true);
                playSoundButton("pattern_open.mp3");
            } else {
                playSound(buttonPressed);
            }
        } else if (mCalculatorDisplay.equalsIgnoreCase("39")) {
            testPatternStatus = PreferenceConnector.readBoolean(context, "TEST_PATTERN_39", false);
            PreferenceConnector.writeBoolean(context, "TEST_PATTERN_39", true);
            if (!testPatternStatus) {
                setSoundFromPattern(true);
                playSoundButton("pattern_open.mp3");
            }else{
                playSound(buttonPressed);
            }
        }

        // Because this clears the display, a second call without a new setmCalculatorDisplay
        // matches nothing.
        mCalculatorDisplay = "";
    }

    /**
     * Stops, releases and drops the player whenever one exists, playing or not; with no player it
     * does nothing. A released player can't be used again, so the field is set to null.
     */
    public void ClearSound() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() || mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (mediaPlayer == null) {
                Log.i("TAG", "ClearSound media is null");
            }
        }
    }

    @Override
    public void onInit(int status) {
    }

    /**
     * It needs all five pattern flags set and the all-opened flag unset, and it sets that flag
     * after showing the dialog, so later calls do nothing. alertDialogManager must be set first,
     * or a null dereference occurs when the condition holds.
     */
    public void checkAllPattern() {
        boolean testPatternStatus = false;
        testPatternStatus = PreferenceConnector.readBoolean(context, "TEST_PATTERN_ALL_OPENED", false);
        if (!testPatternStatus && PreferenceConnector.readBoolean(context, "TEST_PATTERN_48", false) &&
                PreferenceConnector.readBoolean(context, "TEST_PATTERN_558", false) &&
                PreferenceConnector.readBoolean(context, "TEST_PATTERN_4636", false) &&
                PreferenceConnector.readBoolean(context, "TEST_PATTERN_8432837", false) &&
                PreferenceConnector.readBoolean(context, "TEST_PATTERN_39", false)) {

            alertDialogManager.showAlertDialog(context,
                    "Congratz",
                    "You Got Achievment!!\n" +
                            "You opened all patterns, this is present for you <3",
                    true);

            PreferenceConnector.writeBoolean(context, "TEST_PATTERN_ALL_OPENED", true);
        }
    }

    public AlertDialogManager getAlertDialogManager() {
        return alertDialogManager;
    }

    public void setAlertDialogManager(AlertDialogManager alertDialogManager) {
        this.alertDialogManager = alertDialogManager;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String getmCalculatorDisplay() {
        return mCalculatorDisplay;
    }

    public void setmCalculatorDisplay(String mCalculatorDisplay) {
        this.mCalculatorDisplay = mCalculatorDisplay;
    }

    public String getButtonPressed() {
        return buttonPressed;
    }

    public void setButtonPressed(String buttonPressed) {
        this.buttonPressed = buttonPressed;
    }

    public boolean isSoundFromPattern() {
        return isSoundFromPattern;
    }

    public void setSoundFromPattern(boolean soundFromPattern) {
        isSoundFromPattern = soundFromPattern;
    }
}
