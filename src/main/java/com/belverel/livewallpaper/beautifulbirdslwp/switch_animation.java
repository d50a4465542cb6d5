/*
 * Runs a live wallpaper that shows drawable pictures one after another, each fading in over what
 * the screen already shows. The engine builds its list of resource ids once. It uses the
 * multi-select preference values if more than one is stored, and otherwise the drawables named
 * pic1 upward. drawFrame decodes the current picture, queues the fade steps on mDrawHandler and
 * advances the index. While the wallpaper is visible, it then schedules itself again on mHandler
 * after timerDuration milliseconds. Public static fields carry the settings the engine reads on
 * every frame.
 */
package com.belverel.livewallpaper.beautifulbirdslwp;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Random;

public class switch_animation extends WallpaperService {
    /**
     * Default count of pic-numbered drawables; the engine overwrites it with the number of stored
     * preference values whenever more than one is stored, and the settings screen sets it back when
     * one or none is.
     */
    public static int NumberOfImages= 78; // used to run through array of image ids

    /**
     * Resource ids of the pictures in display order, indexed by picIdx and rebuilt in the engine
     * constructor and, while more than one preference value is stored, on every frame.
     */
    public static int[] mFrontPicIds = new int[NumberOfImages];

    public static boolean onTapOn = true;
    public static boolean onRandomOn = true;
    /**
     * One fade is numOfRenders alpha steps of numOfAlphaAdd each: 16 × 16 = 256, which is capped
     * at 255 in setBackgroundAlpha, so the last step reaches full opacity.
     */
    public static int numOfRenders = 16;
    public static int numOfAlphaAdd = 16;
    public static int fadeDuration;
    /**
     * Delay in milliseconds between pictures, parsed in the engine's onCreate.
     */
    public static int timerDuration;
	public static int[] selectedImagesArray;
    /**
     * Set only when the display is wider than it is tall; used to center the picture in landscape.
     */
    public int fullScreenHeight;
    public int fullScreenWidth;

    /**
     * mHandler schedules the next picture and mDrawHandler the fade steps; every stop path clears
     * both.
     */
    private final Handler mHandler = new Handler();
    private final Handler mDrawHandler = new Handler();

    public Boolean inLandscapeMode = false;
    
    @Override

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
 
    @Override
    public Engine onCreateEngine() {
        return new MainAppEngine();
    }
    
    class MainAppEngine extends Engine { 
    	public long mLastTouchTime;  
        private boolean mVisible;
    	private int picIdx = 0;
        private boolean mDragEventInProgress = false;
        public Bitmap myBitmap = null;
        public Bitmap myNewBitmap = null;
        public int paintAlpha = 0;
        private int screenHeight = initFrameParams("height");
        private int screenWidth = initFrameParams("width");
        public Paint paint = new Paint();
    	public Canvas c = null;
    	
        MainAppEngine() {
        	Resources res = getResources();
        	// Each stored name is resolved to a drawable id in this package; with one or no stored
        	// value, the numbered set pic1..picN is used instead.
        	int listPreferencesSize = ListPreferenceMultiSelectImages.values.size(); 
        	if(listPreferencesSize > 1){
        		NumberOfImages = listPreferencesSize;
        	    mFrontPicIds = new int[listPreferencesSize];
        		for (int k = 0; k < listPreferencesSize; k++) {
        			mFrontPicIds[k] = res.getIdentifier(ListPreferenceMultiSelectImages.values.get(k), "drawable", getPackageName());
        		}
        	}else{
        		for (int m = 0; m < NumberOfImages; m++) {
        			mFrontPicIds[m] = res.getIdentifier("pic" + (m + 1), "drawable", getPackageName());

        		}
        	}
        }
    	/**
    	 * Returns the display height or width, as asked. As side effects it sets the landscape
    	 * flag and the full-screen size. On displays wider than 700 px, unless fadeDuration is
    	 * 255, it also switches to a coarser fade of 12 steps of 24 (288, capped at 255).
    	 */
    	int initFrameParams(String side) {   
    		
    		DisplayMetrics displayMetrics = new DisplayMetrics();
    		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    		display.getMetrics(displayMetrics);
    		int actualDisplayHeight = display.getHeight();
    		int actualDisplayWidth = display.getWidth();

    		if(actualDisplayWidth > actualDisplayHeight ){
    			inLandscapeMode = true;
    			fullScreenHeight = actualDisplayHeight;
    			fullScreenWidth = actualDisplayWidth;
    		}
    		else{
    			inLandscapeMode = false;
    		}
    		
    		if(actualDisplayWidth > 700 && switch_animation.fadeDuration != 255){
    			numOfRenders = 12;
    			numOfAlphaAdd = 24;
    		}
    		
    		return side.equals("height") ? actualDisplayHeight : actualDisplayWidth;

    	}
    	
	private final Runnable mDrawWallpaper = new Runnable() {
        public void run() {
            drawFrame();
        }
    };    	
	private final Runnable mAlphaSetter = new Runnable() {
        public void run() {
        	try {
				// Exceptions from a fade step are dropped here, so that step simply draws nothing.
				setBackgroundAlpha(myNewBitmap);
        	}catch (Exception e){
        		
        	}           
        }
    };
    	
   
		@Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            // The preference holds a string such as "5000", which gives five seconds per picture.
            switch_animation.timerDuration = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(switch_animation.this).getString("list_preference", "5000")); 
            // Marks every picture as selected, sized to the current NumberOfImages.
            ListPreferenceMultiSelectImages.mClickedDialogEntryIndices =  new boolean[NumberOfImages];
            for(int i = 0; i < NumberOfImages; i++){
            	ListPreferenceMultiSelectImages.mClickedDialogEntryIndices[i] = true;
            }
        }		
		@Override
        public Bundle onCommand(String action, int x, int y, int z,
                Bundle extras, boolean resultRequested) {

            // A tap jumps straight to the next picture and restarts the timer, because drawFrame
            // replaces the pending callback.
            if (WallpaperManager.COMMAND_TAP.equals(action) && onTapOn == true) {          	
            		drawFrame();
            }          
            
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mDrawWallpaper);
            mDrawHandler.removeCallbacks(mAlphaSetter);  
        }
	
        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                // Removing both callbacks halts the timer and any fade steps still queued.
                mHandler.removeCallbacks(mDrawWallpaper);
                mDrawHandler.removeCallbacks(mAlphaSetter);  
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }
	
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
        	super.onSurfaceCreated(holder);
        }
	
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mDrawWallpaper);
            mDrawHandler.removeCallbacks(mAlphaSetter);  
        }
		
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
           
        }

		@Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
        }
        
        void drawFrame() {
        	
			// Re-measured every frame so that rotation is picked up; in landscape the picture uses
			// a 1:1.6 width, e.g. height 720 gives width 450.
			screenHeight = initFrameParams("height");
			screenWidth = initFrameParams("width");

			if (inLandscapeMode == true) {
	   			screenWidth = (int) (fullScreenHeight / 1.6);
			}
			// Keeps the image count and ids in step with the stored preference values before
			// drawAnim indexes into the ids.
			int listPreferencesSize = ListPreferenceMultiSelectImages.values.size();
			
			if(listPreferencesSize > 1){
        		NumberOfImages = listPreferencesSize;
        	    mFrontPicIds = new int[listPreferencesSize];
        		for (int k = 0; k < listPreferencesSize; k++) {
        			mFrontPicIds[k] = getResources().getIdentifier(ListPreferenceMultiSelectImages.values.get(k), "drawable", getPackageName());
        		}
        	}
			
            final SurfaceHolder holder = getSurfaceHolder();
            c = null;
            
            try {
            	if (mDragEventInProgress == false){
            		// The canvas is locked and posted without anything being drawn on it; the
            		// visible drawing happens later in setBackgroundAlpha.
            		c = holder.lockCanvas();
            		if (c != null) { 
                		c.save();
                		// Each picture starts its fade from fully transparent.
                		paintAlpha = 0;
                		drawAnim(c, mFrontPicIds);
                		c.restore();
                	} 
            	}
            } catch (Exception e) {
                
            } finally {
                if (c != null) {
                	holder.unlockCanvasAndPost(c);
                }
            }

            // Removing the callback first keeps only one pending timer, even when drawFrame is
            // called early by a tap or a visibility change.
            mHandler.removeCallbacks(mDrawWallpaper);
            if (mVisible) {
            	mHandler.postDelayed(mDrawWallpaper, timerDuration); 
            }
        }
	
        void setBackgroundAlpha(Bitmap bmp){
        	 final SurfaceHolder holder = getSurfaceHolder();
        	 // Each call raises the alpha by one step, so repeated calls fade the picture in over
        	 // what the canvas last showed.
        	 paintAlpha = paintAlpha + numOfAlphaAdd;
        	             if(paintAlpha > 255) paintAlpha = 255;
        	             
        	             paint.setAlpha(paintAlpha);
        	             
        	             c = null;
        	             // Scaled to the current screen size on every step from myBitmap, the
        	             // picture that drawAnim decoded.
        	             Bitmap myNewBitmap = Bitmap.createScaledBitmap(myBitmap, screenWidth, screenHeight, false);
        	             
        	              try {
        	            	  if (mDragEventInProgress == false){
        		            		c = holder.lockCanvas();
        		            		if (c != null) { 
        		                		c.save();
        		        				if (inLandscapeMode == true) {
        		        		            // Centers the narrowed picture horizontally, e.g.
        		        		            // (1280 - 450) / 2 = 415.
        		        		            float centerDraw = (fullScreenWidth - screenWidth) / 2;
        		        		            c.drawBitmap(myNewBitmap, centerDraw, 0, paint);

        		        		        }else {
        		        					c.drawBitmap(myNewBitmap, 0, 0, paint);
        		        				}
        		                		
        		                		c.restore();
        		                	} 
        	            	  }
        	             	} catch (Exception e) {
        	                
        	             	} finally {
        	                 if (c != null) {
        	                 	holder.unlockCanvasAndPost(c);
        	                 }
        	             }
        }

        void drawAnim(Canvas c, int[] ids) {

           
            // The count may have shrunk since the last frame, so the index is wrapped before it is
            // used.
            if (picIdx >= NumberOfImages ) {
                picIdx = 0;
            }

			myBitmap = BitmapFactory.decodeResource(switch_animation.this.getResources(), ids[picIdx]);	
			
			for(int i = 0; i < numOfRenders; i++){
				// The same runnable is queued numOfRenders times with a single 200 ms delay, so
				// all the fade steps run back to back once that delay has passed.
				mDrawHandler.postDelayed(mAlphaSetter, 200);
		    }
			
			if(onRandomOn == true){
			// Random mode jumps to any other index; otherwise the index steps forward and wraps
			// below.
			picIdx = uniqueRandom(picIdx);
			}else{
			picIdx++;    
			}
            
            
            if (picIdx >= NumberOfImages ) {
                picIdx = 0;
            }
        }
        // picks a random image index different from the given one
        public int uniqueRandom(int rand){
        	Random randBtwn = new Random();
        	int temp = randBtwn.nextInt(NumberOfImages);	      	
        	
        	// Draws again until the result differs from rand, so random mode never repeats the
        	// same picture twice in a row.
        	if(temp == rand){
        		temp = uniqueRandom(rand);
        	}
        	
        	return temp;
        }
        
    }
}
