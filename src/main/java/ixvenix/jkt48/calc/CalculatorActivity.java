/*
 * Drives a nine-cell calculator screen that plays a sound for each key. Each key press goes
 * through onClickButton. Digits and the dot are written into the next free cell, chosen by
 * digitCount, and appended to mCalculatorDisplay. Any other key hands the typed number to
 * mCalculatorBrain, performs the operation, trims the result to at most nine characters and
 * redraws it cell by cell. digitCount, operatorCount and userIsInTheMiddleOfTypingANumber are
 * shared by the click listeners, the delete listener and clearUI, so they must change together.
 * onResume loads the avatar and uses lifecycle flags and the launch extras to decide whether to
 * play a random welcome sound on a worker thread.
 */
package ixvenix.jkt48.calc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ixvenix.jkt48.calc.common.AlertDialogManager;
import ixvenix.jkt48.calc.common.FileHelper;
import ixvenix.jkt48.calc.common.PlaySound;
import ixvenix.jkt48.calc.common.VolleySingleton;
import ixvenix.jkt48.calc.customview.CustomTextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("NewApi")
public class CalculatorActivity  extends Activity{
	/**
	 * True while a number is being typed. It decides whether the next digit appends to
	 * mCalculatorDisplay or starts a new number, and whether an operator first passes the typed
	 * number to the brain as an operand.
	 */
	private Boolean userIsInTheMiddleOfTypingANumber = false;
	private Context context;
	/**
	 * The number being typed or the result just computed. It is kept to nine characters to match
	 * the nine cells, and is emptied after a result is drawn.
	 */
	private String mCalculatorDisplay = "";
	/**
	 * Keys whose text is found in this string take the append path; every other key takes the
	 * operator path.
	 */
	private static final String DIGITS = "0123456789.";
	/**
	 * The 1-based number of the last filled cell. setDigitScreenDrawable writes to the cell with
	 * this number, so callers increment it before each write; 0 means no cell has been typed into.
	 */
	private int digitCount = 0;
	/**
	 * Counts operator presses and drawn result characters. clearUI blanks the cells only when this
	 * is above zero, and the value is mirrored into mCalculatorBrain through setCountOperator.
	 */
	private int operatorCount = 0;
	private Button btn0,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btnDot,btnClear,
	btnEqual,btnDivide,btnTimes,btnMinus,btnPlus, btnSpecial;
	private CalculatorBrain mCalculatorBrain;
	private PlaySound playSound;
	private MediaPlayer player;
	private ImageView ivAvatar;
	private LinearLayout llContainerDigit;

	
	/**
	 * Alert Dialog Manager
	 * */
	private AlertDialogManager alertDialogManager = new AlertDialogManager();
	private CustomTextView ivDigit01, ivDigit02, ivDigit03, ivDigit04, ivDigit05,
	ivDigit06, ivDigit07, ivDigit08, ivDigit09;
	private ImageButton deleteButton;
	/**
	 * The nine cells in left-to-right order. The delete listener rebuilds the display string from
	 * them and walks them from the end.
	 */
	private ArrayList<CustomTextView> arrayCopyContainer;
	/**
	 * Set by onStop; together with firstStart and isFromVoiceActivity it decides in onResume
	 * whether the welcome sound plays.
	 */
	private boolean stopped;
	private boolean firstStart;
	private boolean isFromVoiceActivity;
	private FileHelper fileHelper;

	/**
	 * Removes the last non-empty cell. It rebuilds mCalculatorDisplay from all cell texts and sets
	 * digitCount to that length, then scans backwards. For cells "1","2","3" the display is "123"
	 * and digitCount is 3; cell 3 is blanked, digitCount becomes 2 and the display becomes "12".
	 */
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCalculatorDisplay = "";
			for (int index = 0; index < arrayCopyContainer.size(); index++) {
				mCalculatorDisplay = mCalculatorDisplay + arrayCopyContainer.get(index).getText().toString();
			}
			digitCount = mCalculatorDisplay.length();
			for (int index = (arrayCopyContainer.size() - 1); index >= 0; index--) {
				CustomTextView ct = arrayCopyContainer.get(index);
				if (TextUtils.isEmpty(ct.getText())) {
					continue;
				} else {
					// Zeroing operatorCount keeps clearUI from wiping the remaining cells on the
					// next digit. Setting typing mode makes that digit append to the shortened
					// string.
					operatorCount = 0;
					mCalculatorBrain.setCountOperator(operatorCount);
					Log.i("Check", "operatorCount : " + operatorCount);
					Log.i("Check", "cal : " + mCalculatorBrain.getCount_operator());
					Log.i("Check", "middle : " + String.valueOf(userIsInTheMiddleOfTypingANumber));
					Log.i("Check", mCalculatorDisplay);
					userIsInTheMiddleOfTypingANumber =true;
					if (digitCount > 0) {
						digitCount = mCalculatorDisplay.length() - 1;
					}
					// The first cell never goes blank; it shows "0" instead. Typing mode also
					// ends, so the next digit replaces the number rather than appending to it.
					if (index == 0) {
						ct.setText("0");
						userIsInTheMiddleOfTypingANumber = false;
					} else {
						ct.setText("");
					}
					if (mCalculatorDisplay.length() > 0) {
						mCalculatorDisplay = mCalculatorDisplay.substring(0, mCalculatorDisplay.length() - 1);
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		firstStart = true;
		isFromVoiceActivity = false;
		stopped = false;
		
		this.getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN,	
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_calculator_reny);
		this.context = this;
		
		// Makes the hardware volume keys adjust the music stream, which MediaPlayer plays on by
		// default.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mCalculatorBrain = new CalculatorBrain();
		playSound = new PlaySound(context);
		playSound.setAlertDialogManager(alertDialogManager);
		// initView must run before initButtonOnClick, because the listeners are attached to the
		// buttons that initView looks up.
		initView();
		initButtonOnClick();
	}

	private void startWelcomeSoundThread() {
	}

	/**
	 * Sizes every key and the avatar as a square a quarter of the screen width wide; on a
	 * 1080-pixel-wide screen each is 270 by 270. It then collects the nine cells, adjusts the
	 * digit area for on-screen keys or one device model, and wires the delete button.
	 */
	private void initView() {
		int buttonSize = 0;
		//NOTE getWidth This method was deprecated in API level 13. 
		//Use getSize(Point) to query the display's dimensions.
		Display display = getWindowManager().getDefaultDisplay();
		// getSize(Point) is only available from API 13, so older devices fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			buttonSize = size.x;
			
		} else {
			buttonSize = display.getWidth();
		}
		// Four keys per row, so each square's side is a quarter of the width.
		buttonSize = buttonSize / 4;
		//number
		btn7 = (Button) findViewById(R.id.btn_7);
		btn8 = (Button) findViewById(R.id.btn_8);
		btn9 = (Button) findViewById(R.id.btn_9);
		btnTimes = (Button) findViewById(R.id.btn_times);
		btn4 = (Button) findViewById(R.id.btn_4);
		btn5 = (Button) findViewById(R.id.btn_5);
		btn6 = (Button) findViewById(R.id.btn_6);
		btnDivide = (Button) findViewById(R.id.btn_divide);
		btn1 = (Button) findViewById(R.id.btn_1);
		btn2 = (Button) findViewById(R.id.btn_2);
		btn3 = (Button) findViewById(R.id.btn_3);
		btnPlus = (Button) findViewById(R.id.btn_plus);
		btn0 = (Button) findViewById(R.id.btn_0);
		btnDot = (Button) findViewById(R.id.btn_dot);
		btnClear = (Button) findViewById(R.id.btn_clear);
		btnMinus = (Button) findViewById(R.id.btn_minus);
		btnEqual = (Button) findViewById(R.id.btn_equal);

		ivAvatar = (ImageView) findViewById(R.id.ivAvatar);

		setLayoutView(btn7, buttonSize);
		setLayoutView(btn8, buttonSize);
		setLayoutView(btn9, buttonSize);	
		setLayoutView(btnTimes, buttonSize);
		setLayoutView(btn4, buttonSize);	
		setLayoutView(btn5, buttonSize);
		setLayoutView(btn6, buttonSize);	
		setLayoutView(btnDivide, buttonSize);
		setLayoutView(btn1, buttonSize);	
		setLayoutView(btn2, buttonSize);
		setLayoutView(btn3, buttonSize);	
		setLayoutView(btnPlus, buttonSize);
		setLayoutView(btn0, buttonSize);
		setLayoutView(btnDot, buttonSize);
		setLayoutView(btnClear, buttonSize);
		setLayoutView(btnMinus, buttonSize);
		setLayoutView(btnEqual, buttonSize);
		setLayoutView(ivAvatar, buttonSize);

		ivDigit01 = (CustomTextView) findViewById(R.id.digit_01);
		ivDigit02 = (CustomTextView) findViewById(R.id.digit_02);
		ivDigit03 = (CustomTextView) findViewById(R.id.digit_03);
		ivDigit04 = (CustomTextView) findViewById(R.id.digit_04);
		ivDigit05 = (CustomTextView) findViewById(R.id.digit_05);
		ivDigit06 = (CustomTextView) findViewById(R.id.digit_06);
		ivDigit07 = (CustomTextView) findViewById(R.id.digit_07);
		ivDigit08 = (CustomTextView) findViewById(R.id.digit_08);
		ivDigit09 = (CustomTextView) findViewById(R.id.digit_09);

		// The insertion order must match the left-to-right order of the cells, because the delete
		// listener relies on list index 0 being the first cell.
		arrayCopyContainer = new ArrayList<CustomTextView>();
		arrayCopyContainer.add(ivDigit01);
		arrayCopyContainer.add(ivDigit02);
		arrayCopyContainer.add(ivDigit03);
		arrayCopyContainer.add(ivDigit04);
		arrayCopyContainer.add(ivDigit05);
		arrayCopyContainer.add(ivDigit06);
		arrayCopyContainer.add(ivDigit07);
		arrayCopyContainer.add(ivDigit08);
		arrayCopyContainer.add(ivDigit09);
		btnSpecial = (Button) findViewById(R.id.btn_special);

		llContainerDigit = (LinearLayout) findViewById(R.id.llContainerDigit);

		// Runs after llContainerDigit and the cells are looked up, since it changes their layout
		// and text size. The device-model check below runs afterwards, so its values override the
		// on-screen-key ones.
		setLogoSize();
		
		if (Build.MODEL.equals("Nexus 4")) {
			specialForNexus4();
		}
		
		deleteButton = (ImageButton) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(deleteListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
			
		// With an empty URL, or when Volley reports an error, the avatar falls back to a white
		// background. Volley's ImageLoader can first call onResponse immediately with a null
		// bitmap while the load is pending, which also shows the white background until the real
		// bitmap arrives.
		if (!Util.getDefaultImageThumbUrl(context).equals("")) {
			VolleySingleton.getInstance().getImageLoader()
			.get(Util.getDefaultImageThumbUrl(context), new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ivAvatar.setImageResource(R.drawable.white_background);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					if (response.getBitmap() != null) {
						ivAvatar.setImageBitmap(response.getBitmap());
					} else {	
						ivAvatar.setImageResource(R.drawable.white_background);
					}
				}
			});
		} else {
			ivAvatar.setImageResource(R.drawable.white_background);
		}
		
		// Only creates the thread; the checks below decide whether it starts.
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				PlayWelcomeSound();
			}
		});
		
		// After any stop, the voice-list origin is forgotten. Because onStop also clears
		// firstStart, every resume after a stop plays the welcome sound.
		if (stopped) {
			isFromVoiceActivity = false;
			Log.v("check onresume stopped", "onresume stopped");
		}
		// On the first resume after creation the sound never plays. With the IS_VOICE_LIST extra,
		// isFromVoiceActivity is set instead. With no extras, firstStart is still true and the
		// else branch does not start the thread.
		if (!stopped && getIntent().getExtras() != null && !isFromVoiceActivity) {

			if (getIntent().getExtras().getBoolean("IS_VOICE_LIST")) {
				isFromVoiceActivity = true;
				Log.v("check is voice list", "is voice list = true");
				t.interrupt();
			}
			
			Log.v("check extras", "extras != null");
		} else {
			if (!firstStart && !isFromVoiceActivity) {
				t.start();
			} 
			Log.v("check extras", "extras == null");
		}
	}

	/**
	 * Sets the flags so that the next onResume takes the branch that starts the welcome sound.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isFromVoiceActivity = false;
		stopped = true;
		
		firstStart = false;
		Log.v("check on stop", "calc activity stopped");
	}

	/**
	 * Runs on the worker thread started in onResume. It picks one of two files from the app's
	 * private sounds folder, prepares a MediaPlayer synchronously and starts it. The completion
	 * listener later stops and releases the player, clears the field and closes the input stream.
	 */
	private void PlayWelcomeSound() {
		String[] filenames = { "welcome_1.mp3", "welcome_2.mp3" }; 
		Random generator = new Random(); 
		// nextInt(2) returns 0 or 1, so both files are equally likely.
		int randomIndex = generator.nextInt(filenames.length); 
		String randomFilename = filenames[randomIndex];
		String female_path = getFilesDir().getAbsolutePath() + "/sounds/" + randomFilename;

		try {
			final FileInputStream fileInputStream = new FileInputStream(female_path);
			player = new MediaPlayer();
			
	        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// A later welcome sound may have replaced the field, so the finished player
					// releases itself and clears the field only if it is still there.
					mp.stop();
					mp.release();
					if (player == mp) {
						player = null;
					}
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});

			player.setDataSource(fileInputStream.getFD());
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			// A missing or unreadable welcome file leaves the sound out.
			e1.printStackTrace();
			return;
		}
		
		
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.start();
	
	}
	
	/**
	 * Replaces the top margin of the digit area and the cell text size with the values defined for
	 * this one device model.
	 */
	private void specialForNexus4() {
		RelativeLayout.LayoutParams rl = (android.widget.RelativeLayout.LayoutParams) llContainerDigit.getLayoutParams();
		// set margin top container digit for nexus 4
		rl.topMargin = (int) getResources().getDimension(R.dimen.margin_top_line1_for_nexus4);
		llContainerDigit.setLayoutParams(rl);
		
		// set text size digit for nexus 4
		ivDigit01.setTextSizeforNexus4();
		ivDigit02.setTextSizeforNexus4();
		ivDigit03.setTextSizeforNexus4();
		ivDigit04.setTextSizeforNexus4();
		ivDigit05.setTextSizeforNexus4();
		ivDigit06.setTextSizeforNexus4();
		ivDigit07.setTextSizeforNexus4();
		ivDigit08.setTextSizeforNexus4();
		ivDigit09.setTextSizeforNexus4();
	}
	
	/**
	 * The view's layout params are cast to RelativeLayout.LayoutParams, so every view passed here
	 * must sit directly inside a RelativeLayout.
	 */
	private void setLayoutView(View view, int buttonSize) {
		android.widget.RelativeLayout.LayoutParams rl_view = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
		rl_view.height = buttonSize;
		rl_view.width = buttonSize;
		view.setLayoutParams(rl_view);
	}

	/**
	 * Above API 13, a device without a physical menu key gets the top margin and cell text size
	 * defined for on-screen keys.
	 */
	private void setLogoSize() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
			if (!viewConfiguration.hasPermanentMenuKey()) {
				RelativeLayout.LayoutParams rl = (android.widget.RelativeLayout.LayoutParams) llContainerDigit.getLayoutParams();
				// set margin top container digit for softkey
				rl.topMargin = (int) getResources().getDimension(R.dimen.margin_top_line1_with_softkey);
				llContainerDigit.setLayoutParams(rl);
				
				// set text size digit for softkey
				ivDigit01.setTextSizeWithSoftkey();
				ivDigit02.setTextSizeWithSoftkey();
				ivDigit03.setTextSizeWithSoftkey();
				ivDigit04.setTextSizeWithSoftkey();
				ivDigit05.setTextSizeWithSoftkey();
				ivDigit06.setTextSizeWithSoftkey();
				ivDigit07.setTextSizeWithSoftkey();
				ivDigit08.setTextSizeWithSoftkey();
				ivDigit09.setTextSizeWithSoftkey();
			}
		}
	}

	/**
	 * All calculator keys share onClickButton; only the special key uses onClickButton2.
	 */
	private void initButtonOnClick() {
		btn0.setOnClickListener(onClickButton);
		btn1.setOnClickListener(onClickButton);
		btn2.setOnClickListener(onClickButton);
		btn3.setOnClickListener(onClickButton);
		btn4.setOnClickListener(onClickButton);
		btn5.setOnClickListener(onClickButton);
		btn6.setOnClickListener(onClickButton);
		btn7.setOnClickListener(onClickButton);
		btn8.setOnClickListener(onClickButton);
		btn9.setOnClickListener(onClickButton);
		btnDot.setOnClickListener(onClickButton);
		btnTimes.setOnClickListener(onClickButton);
		btnDivide.setOnClickListener(onClickButton);
		btnMinus.setOnClickListener(onClickButton);
		btnPlus.setOnClickListener(onClickButton);
		btnEqual.setOnClickListener(onClickButton);
		btnClear.setOnClickListener(onClickButton);
		btnSpecial.setOnClickListener(onClickButton2);
	}
	
	/**
	 * Ignored while a pattern sound is active. Otherwise it plays an effect sound, opens
	 * VoiceActivity and finishes this activity so it does not stay on the back stack.
	 */
	public View.OnClickListener onClickButton2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!playSound.isSoundFromPattern()) {
				switch (v.getId()) {
				case R.id.btn_special:
					playSound.playSoundButton("the_number_special_sound_effect.mp3");
					Intent voiceListIntent = new Intent(context, VoiceActivity.class);
					context.startActivity(voiceListIntent);
					// A transition override only takes effect when called right after
					// startActivity or finish.
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
					finish();
					break;
				}
			}
		}
	};

	/**
	 * First finishes any open VoiceActivity. The whole key handling is then skipped while a
	 * pattern sound is active. Each key's id is mapped to a one-character string that selects
	 * either the digit path or the operator path.
	 */
	public View.OnClickListener onClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (VoiceActivity.instance != null) {
				VoiceActivity.instance.finish();
			}

			if(!playSound.isSoundFromPattern()) {
				String buttonPressed = "";
				switch (v.getId()) {
				case R.id.btn_0:
					buttonPressed = "0";
					break;
				case R.id.btn_1:
					buttonPressed = "1";
					break;
				case R.id.btn_2:
					buttonPressed = "2";
					break;
				case R.id.btn_3:
					buttonPressed = "3";
					break;
				case R.id.btn_4:
					buttonPressed = "4";
					break;
				case R.id.btn_5:
					buttonPressed = "5";
					break;
				case R.id.btn_6:
					buttonPressed = "6";
					break;
				case R.id.btn_7:
					buttonPressed = "7";
					break;
				case R.id.btn_8:
					buttonPressed = "8";
					break;
				case R.id.btn_9:
					buttonPressed = "9";
					break;
				case R.id.btn_clear:
					buttonPressed = "C";
					break;
				case R.id.btn_plus:
					buttonPressed = "+";
					break;
				case R.id.btn_minus:
					buttonPressed = "-";
					break;
				case R.id.btn_times:
					buttonPressed = "*";
					break;
				case R.id.btn_divide:
					buttonPressed = "/";
					break;
				case R.id.btn_equal:
					buttonPressed = "=";
					break;
				case R.id.btn_dot:
					buttonPressed = ".";
					break;
				}
				/**
				 * Digits and the decimal point are drawn on the screen;
				 * any other button counts as an operator
				 * */
				if (buttonPressed.equalsIgnoreCase("0") || buttonPressed.equalsIgnoreCase("1") || buttonPressed.equalsIgnoreCase("2") || buttonPressed.equalsIgnoreCase("3") || 
						buttonPressed.equalsIgnoreCase("4") || buttonPressed.equalsIgnoreCase("5") || buttonPressed.equalsIgnoreCase("6") || buttonPressed.equalsIgnoreCase("7") ||
						buttonPressed.equalsIgnoreCase("8") || buttonPressed.equalsIgnoreCase("9") || buttonPressed.equalsIgnoreCase(".")) {
					// Cells are drawn only while the display has at most nine characters. clearUI
					// in these branches wipes the screen only if a result or operator preceded the
					// key, so a new number replaces what was shown.
					if (mCalculatorDisplay.length() <= 9) {
						// A leading zero is not drawn, and digitCount stays 0, so the next digit
						// lands in cell 1.
						if (digitCount == 0 && buttonPressed.equalsIgnoreCase("0")) {
							digitCount = 0;
							mCalculatorDisplay = "";
						} else if (digitCount == 0 && buttonPressed.equalsIgnoreCase(".")) {
							// A leading dot draws "0" in cell 1 and "." in cell 2, leaving
							// digitCount at 2.
							digitCount++;
							clearUI();
							setDigitScreenWithNumber("0");
							digitCount++;
							setDigitScreenWithNumber(".");
						}  else if (mCalculatorDisplay.contains(".") && buttonPressed.equalsIgnoreCase(".")) {

						} else {
							digitCount++;
							clearUI();
							setDigitScreenWithNumber(buttonPressed);
						}
					}
				} else {
					// An operator resets digitCount so the next number starts in cell 1. Raising
					// operatorCount makes the next digit's clearUI wipe the screen.
					digitCount = 0;
					operatorCount++;
					mCalculatorBrain.setCountOperator(operatorCount);
				}

				if (DIGITS.contains(buttonPressed)) {

					// ...append digit as the last digit of mCalculatorDisplay
					if (userIsInTheMiddleOfTypingANumber) {
						if ((buttonPressed.equals(".") && mCalculatorDisplay.contains(".")) || mCalculatorDisplay.length() >= 9) {
							// Do NOT append a second decimal point or more than nine characters
						
						} else {
							mCalculatorDisplay = mCalculatorDisplay + buttonPressed;
						}
					}
					// ...Unless we're NOT in the middle of typing a digit
					else {
						if (buttonPressed.equals(".")) {
							// ...Never start with a naked decimal point "."
							// Always add a Zero first when starting with a decimal point "."
							mCalculatorDisplay = 0 + buttonPressed;
						} else {
							mCalculatorDisplay = buttonPressed; // first digit
						}
						userIsInTheMiddleOfTypingANumber = true;
					}

					// PlaySound receives the current string and key before playSound, which is
					// called with the key.
					playSound.setmCalculatorDisplay(mCalculatorDisplay);
					playSound.setButtonPressed(buttonPressed);
					playSound.playSound(buttonPressed);

				} else {
					/*
					 * This if cond takes care of button presses if one wants to
					 * skip entering a decimal point and start calculating with
					 * x.000 kind of number
					 */
					if (userIsInTheMiddleOfTypingANumber) {
						/**
						 * Implementasi jika mCalculatorDisplay = "9." ; maka di
						 * tambahkan "0" agar menjadi 9.0. A lone "-", left when
						 * delete takes the digit of "-5", becomes "-0" the same way.
						 * */
						if (mCalculatorDisplay.charAt(mCalculatorDisplay
								.length() - 1) == '.' || mCalculatorDisplay.equals("-")) {
							mCalculatorDisplay = mCalculatorDisplay + "0";
						}
						// The typed number must reach the brain before performOperation so the
						// operation can use it. Typing mode ends so the next digit starts a new
						// number.
						mCalculatorBrain.setOperand(Double
								.parseDouble(mCalculatorDisplay));
						userIsInTheMiddleOfTypingANumber = false;
					}
					mCalculatorBrain.performOperation(buttonPressed);
					// The result is turned into a string, and a trailing ".0" is removed: "12.0"
					// becomes "12".
					mCalculatorDisplay = mCalculatorBrain.getResult() + "";
					Log.i("TAG", "result =" + mCalculatorBrain + "");
					int lengthDisplay = mCalculatorDisplay.length();
					if (mCalculatorDisplay.charAt(lengthDisplay - 2) == '.' && mCalculatorDisplay.charAt(lengthDisplay - 1) == '0') {
						mCalculatorDisplay = mCalculatorDisplay.substring(0, mCalculatorDisplay.length() - 2);
					}
					mCalculatorDisplay = mCalculatorDisplay.replace(",","");
					
					switch (v.getId()) {
					case R.id.btn_clear:
						clearUI();
						digitCount = 0;
						playSound.setmCalculatorDisplay(mCalculatorDisplay);
						playSound.playSound(buttonPressed);
						break;
					default:
						mCalculatorDisplay = mCalculatorDisplay.replace(",","");
						
						Log.i("HUAI", "biasa : " + mCalculatorDisplay);
						Log.i("HUAI", "double : " + Double.parseDouble(mCalculatorDisplay));
						Log.i("HUAI", "float epsilon : " + Float.parseFloat(mCalculatorDisplay));
						
						// A result longer than nine characters is rounded to a float first. For
						// 123456789.5 this gives "1.23456792E8", which already contains "E", so
						// convertToEpsilon returns it unchanged.
						if (mCalculatorDisplay.length() > 9) {
							mCalculatorDisplay = convertToEpsilon(String.valueOf(Float.parseFloat(mCalculatorDisplay)));
						} 
						Log.v("check valueof","check valueof: " + mCalculatorDisplay);
						// When Util.isInteger accepts the string and it fits nine cells, it is
						// redrawn from its int value.
						if (Util.isInteger(mCalculatorDisplay) && mCalculatorDisplay.length() <= 9) {
							mCalculatorDisplay = String.valueOf((int) Double.parseDouble(mCalculatorDisplay));
							Log.v("check integer","this is integer");
						} else {
							Log.v("check integer","this is not integer");
						}
						
						if (mCalculatorDisplay.contains("E") && mCalculatorDisplay.length() > 9) {
							String[] tempSplitE = mCalculatorDisplay.split("E");
							Log.i("HUAI", "length of e : " + tempSplitE[1].length());
							Log.i("HUAI", "length e : " + mCalculatorDisplay.indexOf("E"));
							// The offset is the number of characters after "E". One exponent digit
							// keeps 7 leading characters and two keep 6, so the total is nine.
							// "1.23456792E8" has offset 1 and becomes "1.23456E8".
							int offset = (mCalculatorDisplay.length() - 1) - mCalculatorDisplay.indexOf("E");
							Log.i("TAG", "offset=" + offset);
							if (offset < 2) {
								mCalculatorDisplay = mCalculatorDisplay.substring(0, 7) + 
										mCalculatorDisplay.substring(mCalculatorDisplay.indexOf("E"));
								Log.i("TAG", "result_offset<2 : " + mCalculatorDisplay);
							} else if (offset < 3) {
								mCalculatorDisplay = mCalculatorDisplay.substring(0, 6) + 
										mCalculatorDisplay.substring(mCalculatorDisplay.indexOf("E"));
								Log.i("TAG", "result_offset<3 : " + mCalculatorDisplay);
							}
						}
						// For the redraw, each character goes into the next cell. Each one also
						// raises operatorCount, so the next digit press clears the shown result
						// first.
						digitCount = 0;							
						clearUI();

						for (int index = 1; index <= mCalculatorDisplay.length(); index++) {
							digitCount++;
							setDigitScreenWithNumber(mCalculatorDisplay.charAt(index - 1) + "");
							operatorCount++;
						}
						mCalculatorBrain.setCountOperator(operatorCount);
						digitCount = 0;
						playSound.setmCalculatorDisplay(mCalculatorDisplay);
						
						/**
						 * Tambahkan buttonPressed
						 * */
						playSound.setButtonPressed(buttonPressed);
						Log.i("TAG", "mCalculatorDisplay =" + mCalculatorDisplay + " buttonPressed=" + buttonPressed);
						// A formatted result found in the pattern list plays the pattern sound and
						// runs checkAllPattern; any other result plays the key's normal sound.
						if (playSound.getArrayPattern().contains(mCalculatorDisplay)) {
							playSound.playPatternSound();
							playSound.checkAllPattern();
						} else {
							playSound.playSound(buttonPressed);
						}
						// Emptying the string means a digit typed after a result starts a new
						// number.
						mCalculatorDisplay = "";
						break;
					}
				}
				Log.i("TAG", "mCalculatorDisplay CalculatorActivity =" + mCalculatorDisplay);
			}
		}
	};
	
	/**
	 * Only strings longer than nine characters without "E" are rewritten. When all dropped
	 * characters lie behind the decimal point, the first nine are kept, without a trailing point:
	 * "0.33333334" becomes "0.3333333". Otherwise it keeps the leading characters and appends "e"
	 * plus the number of characters that were dropped, so the total length is nine. If 100 or more
	 * would be dropped, the string is returned unchanged.
	 */
	private String convertToEpsilon(String mdouble) {
		Log.i("AAA", "convert raw EPSILON : " + mdouble);
		
		int total_length = mdouble.length();
		if (mdouble.length() > 9 && (! mdouble.contains("E"))) {
			int overlength = total_length - 9;
			String epsilon = "e" + overlength;
			int point = mdouble.indexOf('.');
			
			if (point >= 0 && point < 9) {
				mdouble = mdouble.substring(0, point == 8 ? 8 : 9);
			} else if (epsilon.length() == 2) {
				mdouble = mdouble.substring(0, 7) + epsilon;
			} else if (epsilon.length() == 3) {
				mdouble = mdouble.substring(0, 6) + epsilon;
			}
		}
		Log.i("AAA", "convert EPSILON : " + mdouble);
		return mdouble;
	}
	
	private void setDigitScreenWithNumber(String buttonPressed) {
		setDigitScreenDrawable(buttonPressed);
	}
	/**
	 * Writes to the cell numbered digitCount. When digitCount is 0 or above 9, nothing is written.
	 */
	private void setDigitScreenDrawable(String number) {
		switch (digitCount) {
		case 1:
			ivDigit01.setText(number);
			break;
		case 2:
			ivDigit02.setText(number);
			break;
		case 3:
			ivDigit03.setText(number);
			break;
		case 4:
			ivDigit04.setText(number);
			break;
		case 5:
			ivDigit05.setText(number);
			break;
		case 6:
			ivDigit06.setText(number);
			break;
		case 7:
			ivDigit07.setText(number);
			break;
		case 8:
			ivDigit08.setText(number);
			break;
		case 9:
			ivDigit09.setText(number);
			break;
		default:
			break;
		}
	}

	/**
	 * Only acts after an operator or a drawn result, when operatorCount is above zero. The cells
	 * return to "0" followed by eight blanks, and the count is reset and synced to the brain.
	 * While a number is being typed, operatorCount is zero and the cells are kept.
	 */
	private void clearUI() {
		if (operatorCount > 0) {
			ivDigit01.setText("0");
			ivDigit02.setText("");
			ivDigit03.setText("");
			ivDigit04.setText("");
			ivDigit05.setText("");
			ivDigit06.setText("");
			ivDigit07.setText("");
			ivDigit08.setText("");
			ivDigit09.setText("");
			operatorCount = 0;
			mCalculatorBrain.setCountOperator(operatorCount);
		}
	}
}
