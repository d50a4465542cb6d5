package com.belverel.livewallpaper.beautifulbirdslwp;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belverel.livewallpaper.beautifulbirdslwp.PuzzleView.ShowNumbers;

import de.keyboardsurfer.android.widget.crouton.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Random;

/**
 * Fragment showing the slider puzzle.
 */
public class SliderPuzzle extends Fragment {
  /** Minimum width. */
  protected static final int MIN_WIDTH = 2;

  /** Maximum width. */
  protected static final int MAX_WIDTH = 6;

  /** Identify an image selection action. */
  protected static final int RESULT_SELECT_IMAGE = 0;

  /** Identify a photo taking action. */
  protected static final int RESULT_TAKE_PHOTO = 1;

  /** JPG image suffix. */
  protected static final String SUFFIX_JPG = ".jpg";

  /** Second JPG image suffix. */
  protected static final String SUFFIX_JPEG = ".jpeg";

  /** PNG image suffix. */
  protected static final String SUFFIX_PNG = ".png";

  /** The name of the directory where app internal files are stored. */
  protected static final String FILENAME_DIR = "com.example.android.ntilepuzzle";

  /** The name of the directory where photos taken from the camera are stored. */
  protected static final String FILENAME_PHOTO_DIR = FILENAME_DIR + "/photo";

  /** Prefix for image filenames stored internally. */
  protected static final String FILENAME_IMAGE_PREFIX = "image_";

  /** Name of the file storing camera photos. */
  protected static final String FILENAME_PHOTO = "photo.jpg";

  /** Marker file telling that internally stored images are not to be used. */
  protected static final String FILENAME_DISABLE_INTERNAL_IMAGES = ".disable_internal_images";

  /** Menu item identifier to take a photo. */
  protected static final int MENU_TAKE_PHOTO = 3;

  /** Menu item identifier to select an image. */
  protected static final int MENU_SELECT_IMAGE = 2;

  /** Menu item identifier to load a new image. */
  protected static final int MENU_NEW_IMAGE = 1;

  /** Menu item identifier to change the tiling. */
  protected static final int MENU_CHANGE_TILING = 5;

  /** Menu item identifier to scramble a puzzle. */
  protected static final int MENU_SCRAMBLE = 0;

  /** Menu item identifier to show number options. */
  protected static final int MENU_SHOW_NUMBERS = 4;

  /** Menu item identifier to show about. */
  protected static final int MENU_ABOUT = 7;

  /** Menu item identifier to show detailed stats. */
  protected static final int MENU_STATS = 6;

  /** The reference size of the puzzle. */
  protected static int DEFAULT_SIZE = 2;

  /** The list of labels describing the "show numbers" items. */
  protected String[] LABELS_SHOW_NUMBERS_ITEMS;

  /** The width of the puzzle. */
  private int puzzleWidth = 1; // force initial layout

  /** The height of the puzzle. */
  private int puzzleHeight = 1; // force initial layout

  /** <code>true</code> for portrait bitmaps. */
  private boolean portrait;

  /** The puzzle model. */
  private Puzzle puzzle;

  /** The puzzle view. */
  private PuzzleView view;

  /** The key for the image Uri. */
  protected static final String KEY_IMAGE_URI = "imageUri";

  /** The key for the scrambled puzzle. */
  protected static final String KEY_PUZZLE = "puzzle";

  /** The key for the puzzle size. */
  protected static final String KEY_PUZZLE_SIZE = "puzzleSize";

  /** The key for the show-numbers setting. */
  protected static final String KEY_SHOW_NUMBERS = "showNumbers";

  /** The key for the actual move count. */
  protected static final String KEY_MOVE_COUNT = "moveCount";

  /** The key prefix for the best number of moves per puzzle size. */
  protected static final String KEY_MOVE_BEST_PREFIX = "moveBest_";

  /** The key prefix for the moves average per puzzle size. */
  protected static final String KEY_MOVE_AVERAGE_PREFIX = "moveAvg_";

  /** The key prefix for the play counter per puzzle size. */
  protected static final String KEY_PLAYS_PREFIX = "plays_";


  /** The image Uri. */
  private Uri imageUri;

  /** The bitmap options for loading bitmaps. */
  private BitmapFactory.Options bitmapOptions;

  /** Expert mode: set when no numbers are shown. */
  private boolean expert;

 
  /**
   * Count of bundled puzzle images, read from the length of the listValues array; newImage picks
   * an index in 0..numberOfImages-1.
   */
  int numberOfImages;



  public Resources res;
  

  public int screenHeight = 0;
  public int screenWidth = 0;
 
  public int croutonTimerDisplay = 3000;
  public Configuration croutonConfiguration = new Configuration.Builder().setDuration(croutonTimerDisplay).build();
  
 
  /**
   * Counts completions for the lifetime of this fragment instance only; it is not saved anywhere.
   */
  public int timesPuzzleCompleted = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return sliderView();
  }
  
  public View sliderView(){
	  // Must run before newImage below, since Random.nextInt throws when numberOfImages is zero.
	  numberOfImages = getActivity().getResources().getStringArray(R.array.listValues).length;
	  
	  LABELS_SHOW_NUMBERS_ITEMS = new String[] { "NONE", "SOME", "ALL" };
	    bitmapOptions = new BitmapFactory.Options();
	    bitmapOptions.inScaled = false;
	    puzzle = new Puzzle();
	    view = new PuzzleView(getActivity(), puzzle);



	    // Order matters: scramble runs first with the initial 1x1 size, then setPuzzleSize builds
	    // the real grid, then newImage loads a bitmap and resizes the puzzle again to the image's
	    // aspect.
	    scramble();
	    setPuzzleSize(DEFAULT_SIZE, true);
	    if (imageUri == null) {
	      newImage();
	    }
	    RelativeLayout mainLayout = new RelativeLayout(getActivity());
	    RelativeLayout puzzleLayout = new RelativeLayout(getActivity());
	    RelativeLayout buttonLayout = new RelativeLayout(getActivity());
	    RelativeLayout buttonInnerLayout = new RelativeLayout(getActivity());
	    LinearLayout buttonInnerParentLayout = new LinearLayout(getActivity());

	    Button newPuzzleButton = new Button(getActivity());
	    newPuzzleButton.setText(" New Puzzle ");
	    newPuzzleButton.setBackgroundResource(R.drawable.roundedbutton);
	    newPuzzleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	       
	    Button setSizeButton = new Button(getActivity());
	    setSizeButton.setText(" Size ");
	    setSizeButton.setBackgroundResource(R.drawable.roundedbutton);
	    setSizeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    Button setNumbersButton = new Button(getActivity());
	    setNumbersButton.setText(" 123 ");
	    setNumbersButton.setBackgroundResource(R.drawable.roundedbutton);
	    setNumbersButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    
	    RelativeLayout.LayoutParams vpNewPuzzle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    vpNewPuzzle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    vpNewPuzzle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    newPuzzleButton.setLayoutParams(vpNewPuzzle);

	    RelativeLayout.LayoutParams vpSetSize = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    vpSetSize.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    vpSetSize.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    // The buttons have no ids assigned, so getId() returns View.NO_ID here and this rule has
	    // no sibling to anchor to.
	    vpSetSize.addRule(RelativeLayout.LEFT_OF, setNumbersButton.getId());
	    setSizeButton.setLayoutParams(vpSetSize);
	    
	    RelativeLayout.LayoutParams vpSetNumbers = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    vpSetNumbers.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    vpSetNumbers.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    vpSetNumbers.addRule(RelativeLayout.RIGHT_OF, setSizeButton.getId());
	    setNumbersButton.setLayoutParams(vpSetNumbers);
	    
	    newPuzzleButton.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
	        	scramble();
		          newImage();
		          puzzleLayout.postInvalidate();
	            
	               }
	           });
	    
	    setSizeButton.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
	        	scramble();
	        	  // Cycles the shorter-side tile count 2 -> 3 -> 4 -> 2; any other value also
	        	  // falls back to 2. DEFAULT_SIZE is static, so the choice is shared by every
	        	  // instance.
	        	  if(DEFAULT_SIZE == 2)
	        		  DEFAULT_SIZE = 3;
	        	  else if(DEFAULT_SIZE == 3)
	        		  DEFAULT_SIZE = 4;
	        	  else
	        		DEFAULT_SIZE = 2;
	            setPuzzleSize(DEFAULT_SIZE, true);
	            puzzleLayout.postInvalidate();
	            
	               }
	           });
	    
	    setNumbersButton.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
	            // Only toggles between NONE and ALL; if the view is in SOME it stays there.
	            if (view.getShowNumbers() == ShowNumbers.NONE) {
	                view.setShowNumbers(ShowNumbers.ALL);
	              } else if(view.getShowNumbers() == ShowNumbers.ALL) {
	                view.setShowNumbers(ShowNumbers.NONE);
	              }
	            view.invalidate();
	            // Passing false keeps the current arrangement unless the computed grid size
	            // changes.
	            setPuzzleSize(DEFAULT_SIZE, false);
	            puzzleLayout.postInvalidate();
	               }
	           });

	    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    buttonLayoutParams.addRule(RelativeLayout.BELOW, puzzleLayout.getId());
	    buttonLayout.setLayoutParams(buttonLayoutParams);
	    
	    RelativeLayout.LayoutParams buttonOptionsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    buttonOptionsLayoutParams.addRule(RelativeLayout.BELOW, puzzleLayout.getId());
	    buttonOptionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    buttonOptionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    buttonInnerLayout.setLayoutParams(buttonOptionsLayoutParams);
	    
	    buttonInnerParentLayout.addView(setSizeButton);
	    buttonInnerParentLayout.addView(setNumbersButton);
	    
	    buttonInnerLayout.addView(buttonInnerParentLayout);
	    buttonLayout.addView(newPuzzleButton);
	    buttonLayout.addView(buttonInnerLayout);

	    // Add puzzleLayout to main layout
	    puzzleLayout.addView(view);
	    mainLayout.addView(puzzleLayout);
	    mainLayout.addView(buttonLayout);
	    return mainLayout;
	  
  }

  
  private void scramble() {
    puzzle.init(puzzleWidth, puzzleHeight);
    puzzle.scramble();
    view.invalidate();
    // Expert mode is decided at scramble time, so toggling numbers later does not change it for
    // the running puzzle.
    expert = (view.getShowNumbers() == ShowNumbers.NONE);
  }

  /**
   * Picks a random bundled image and loads it into the view.
   */
  protected void newImage() {
    LinkedList<Uri> availableImages = new LinkedList<Uri>();
  	
  	Random random = new Random();
  	
    // The index is zero-based, so drawables must be named pic0 up to pic(numberOfImages-1). An
    // unmatched name yields id 0, and the resulting Uri fails to open.
    int generatedNumber = random.nextInt(numberOfImages);
    int id = getResources().getIdentifier("pic"+generatedNumber, "drawable", getActivity().getPackageName());
    String baseUri = getResourceBaseUri();
	availableImages.add(Uri.parse(baseUri+id));

    // The list always holds exactly one entry at this point, so loadBitmap always runs with the
    // first element.
    if (availableImages.isEmpty()) {
      // no images found; try again
      newImage();
    } else {
      loadBitmap(availableImages.get(0));
    }
  }

  /**
   * Load a bitmap from an image <code>Uri</code> into the view, resizing it to match the view's metrics.
   * 
   * @param uri the URI of the image to load.
   */
  protected void loadBitmap(Uri uri) {
    try {
      // first decode only the image bounds
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      InputStream imageStream = getActivity().getContentResolver().openInputStream(uri);
      BitmapFactory.decodeStream(imageStream, null, options);
      imageStream.close();

      int targetWidth = view.getTargetWidth();
      int targetHeight = view.getTargetHeight();

      // A landscape image aimed at a portrait view swaps the target sides, so the image's long
      // side is compared with the view's long side.
      if (options.outWidth > options.outHeight && targetWidth < targetHeight) {
        int h = targetWidth;
        targetWidth = targetHeight;
        targetHeight = h;
      }

      if (targetWidth >= options.outWidth && targetHeight >= options.outHeight) {
        options.inSampleSize = 1;
      } else {
        double widthScale = targetWidth / ((double) options.outWidth);
        double heightScale = targetHeight / ((double) options.outHeight);
        // Rounds the shrink factor to the nearest power of two. Example: a 4000x3000 image for a
        // 1000x750 target gives a scale of 0.25, log(0.25)/log(0.5) = 2, so inSampleSize = 4. The
        // larger scale is used, so the decoded image does not end up much smaller than the target
        // on either side.
        options.inSampleSize = (int) Math.pow(2, Math.round(Math.log(Math.max(widthScale, heightScale))
            / Math.log(0.5)));
      }

      options.inScaled = false;
      options.inJustDecodeBounds = false;
      // The first stream was used up by the bounds-only decode and closed, so a fresh stream is
      // opened for the real decode.
      imageStream = getActivity().getContentResolver().openInputStream(uri);

      Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
      imageStream.close();

      if (bitmap != null) {
        int rotation = 0;
        // The ORIENTATION column comes from MediaStore. For other Uris, such as android.resource
        // ones, the query may return null or an empty cursor, and rotation then stays 0.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        if (cursor != null) {
          try {
            if (cursor.moveToFirst()) {
              rotation = cursor.getInt(0);

              // A value of -1 means no orientation is known, so it is treated as unrotated.
              if (rotation == -1) {
                rotation = 0;
              }
            }
          } finally {
            cursor.close();
          }
        }

        if (rotation != 0) {
          Matrix matrix = new Matrix();
          matrix.postRotate(rotation);
          bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        
        setBitmap(bitmap);
        // The Uri is recorded only after a successful decode; on failure the previous image and
        // Uri are kept.
        this.imageUri = uri;
      }
    } catch (IOException e) {
      // image not available; the current one stays
    }
  }

  /**
   * Set the background <code>Bitmap</code> for the main view and a flag showing if this is a portrait
   * image.
   * 
   * @param bitmap the <code>Bitmap</code> to use
   */
  private void setBitmap(Bitmap bitmap) {
    portrait = (bitmap.getWidth() < bitmap.getHeight());
    view.setBitmap(bitmap);
    // The smaller current side is reused as the tile count, so the grid keeps its density while
    // being reshaped for the new image's orientation.
    setPuzzleSize(Math.min(puzzleWidth, puzzleHeight), true);
  }

  /**
   * Return the image aspect ratio (width/height) of the used <code>Bitmap</code> or 1.0f if the
   * <code>Bitmap</code> was <code>null</code>.
   * 
   * @return the aspect ratio of the bitmap (or 1 if the <code>Bitmap</code> is not defined)
   */
  private float getImageAspectRatio() {
    Bitmap bitmap = view.getBitmap();
    return bitmap == null ? 1.0f : bitmap.getWidth() / (float) bitmap.getHeight();
  }

  /**
   * Set a new puzzle size, the shorter side gets the supplied number of tiles.
   * 
   * @param size the number of tiles along the shorter side
   * @param scrambleIfChanged <code>true</code> to always scramble the puzzle; it is also scrambled
   *          whenever the new size differs from the current
   */
  protected void setPuzzleSize(int size, boolean scrambleIfChanged) {
    float aspect = getImageAspectRatio();

    // Normalized to at least 1 so that the longer side always gets at least `size` tiles. Example:
    // a 1.5 aspect with size 3 gives 4 tiles on the long side, because of truncation.
    if (aspect < 1.0f) {
      aspect = 1.0f / aspect;
    }

    int newX, newY;

    if (portrait) {
      newX = size;
      newY = (int) (size * aspect);
    } else {
      newX = (int) (size * aspect);
      newY = size;
    }

    if (scrambleIfChanged || newX != puzzleWidth || newY != puzzleHeight) { 
      puzzleWidth = newX;
      puzzleHeight = newY;
      scramble();
    }
  }

  /**
   * Convert an int to a {@link ShowNumbers} value. Defaults to {@link ShowNumbers#NONE}.
   * 
   * @param value 0 for {@link ShowNumbers#NONE}, 1 for {@link ShowNumbers#SOME}, 2 for {@link ShowNumbers#ALL}.
   * @return the mapped <code>ShowNumbers</code> value
   */
  protected ShowNumbers intToShowNumbers(int value) {
    switch (value) {
      case 1:
        return ShowNumbers.SOME;
      case 2:
        return ShowNumbers.ALL;
      
      default:
        return ShowNumbers.NONE;
    }
  }

  /**
   * Convert a {@link ShowNumbers} value to an int. Defaults to 0.
   * 
   * @param showNumbers the <code>showNumbers</code> value to convert
   * @return 1 for SOME, 2 for ALL, or 0 otherwise
   */
  protected int showNumbersToInt(ShowNumbers showNumbers) {
    switch (showNumbers) {
      case SOME:
        return 1;
      case ALL:
        return 2;
      
      default:
        return 0;
    }
  }

  protected String getResourceBaseUri() {
      return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + SliderPuzzle.class.getPackage().getName() + "/";
    }
  
  public void playSound(int resId){
  	// MediaPlayer.create returns null when the resource cannot be prepared; a new player is
  	// created on every call and released when it has played.
  	MediaPlayer player = MediaPlayer.create(getActivity(), resId);
  	if (player != null) {
  		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
  			public void onCompletion(MediaPlayer mp) {
  				mp.release();
  			}
  		});
  		player.start();
  	}
  }
  

  
  public void onFinish() {
		timesPuzzleCompleted++;
		Log.v("PuzzleLog", "Completed puzzle");
		
		// 2000 is passed where Toast expects a duration constant, not milliseconds.
		Toast.makeText(getActivity(), "Times Completed = "+timesPuzzleCompleted, 2000).show();
	}

		public Puzzle getPuzzle(){
			return puzzle;
		}

	

	@Override
	public void onStart() {
		
		super.onStart();
	}
	
	@Override
	public void onDestroy(){

		super.onDestroy();
	}
	
	@Override
	public void onStop(){

		super.onStop();
	}
}
