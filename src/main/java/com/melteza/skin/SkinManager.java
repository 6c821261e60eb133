/*
 * Applies one of four named skins ("red", "black", "blue", "gray") to Android views. The skin is
 * chosen by the "skin_def" string in the "skin" shared preferences and defaults to "red". A lazily
 * built singleton records the display density and size, then parses skin_config.xml from assets
 * into a list of items. Most apply methods map the skin string straight to a bundled drawable,
 * colour or resource. For non-red skins, applyResourceBackground and applyImageResource first look
 * up a config item and build a state list, nine-patch or density-scaled bitmap from assets. Those
 * asset names are the skin string prefixed to the item's image names.
 */
package com.melteza.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.DensityUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.view.RoundRectDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SkinManager {
	
	/**
	 * Display density captured once in getInstance; it is the numerator of every scale ratio and
	 * is passed as inDensity when decoding.
	 */
	private int densityDpi;
	
	/**
	 * Screen width in pixels from the same DisplayMetrics. It is read only at creation, so it
	 * keeps the orientation the display had then and bounds the target size in
	 * computeInSampleSize.
	 */
	public int screenWidth;
	
	public int screenHeight;
	
	public Context context;
	
	/**
	 * The "skin_def" key is read fresh on every apply call, so a changed skin takes effect on the
	 * next call without rebuilding the singleton.
	 */
	public SharedPreferences prefs;
	
	private static SkinManager instance;
	
	/**
	 * Carries a result from computeInSampleSize to the scale step that follows it in
	 * loadScaledBitmap. The two must run back to back so the flag belongs to the same image.
	 */
	private volatile boolean scaled = false;
	
	/**
	 * When this equals the current skin, applyDirectionBackground returns without touching the
	 * view.
	 */
	private String lastSkin = null;
	
	/**
	 * Null until loadSkinConfig reaches a skin tag; findSkinItem treats null as no match.
	 */
	private List<SkinItem> skinItems;
	
	// Sample size that keeps the density-scaled image within the screen; sets scaled when it had to be clamped
	private int computeInSampleSize(BitmapFactory.Options options, double density) {
		scaled = false;
		int hSrc = options.outHeight;
		int wSrc = options.outWidth;
		// Target density over source density. With densityDpi 320 and density 160 the factor is 2,
		// so a 100x50 source targets 200x100.
		float scale = (float) (densityDpi / density);
		int hDst = (int) (hSrc * scale);
    	int wDst = (int) (wSrc * scale);
    	// Clamping keeps the aspect ratio. With a 1600x800 target on a 1080-wide screen, height
    	// becomes 800*1080/1600 = 540 and width 1080. The height check then runs on the already
    	// reduced values.
    	if (wDst >= screenWidth) {
			hDst = hDst * screenWidth / wDst;
			wDst = screenWidth;
			scaled = true;
		}
		if (hDst >= screenHeight) {
			wDst = wDst * screenHeight / hDst;
			hDst = screenHeight;
			scaled = true;
		}
		
		int dstSize = wDst * hDst;

		// The linear shrink factor is the square root of the source-to-target pixel ratio, rounded
		// up. A 1000x1000 source with a 500x500 target gives sqrt(4) = 2; a target larger than the
		// source gives 1.
		int ratio = dstSize == -1 ? 1 : (int) Math.ceil(Math
				.sqrt((double) hSrc * wSrc / dstSize));

		int roundedRatio;
		if (128 >= ratio && dstSize == -1) {
			roundedRatio = 1;
		} else if (ratio <= 8) {
			roundedRatio = 1;
			while (roundedRatio < ratio) {
				roundedRatio <<= 1;
			}
		} else {
			roundedRatio = (ratio + 7) / 8 * 8;
		}
		return roundedRatio;
	}
	
	/**
	 * Decodes an asset in two passes: bounds only to size the sample, then pixels at that sample
	 * size, then scaling with a matrix. Any exception, including a missing asset, yields null.
	 * Callers wrap null in a BitmapDrawable that draws nothing.
	 */
	private Bitmap loadScaledBitmap(String resName, double density) {
		Bitmap bitmap = null;
		InputStream is = null;
			
		try {
			is = context.getAssets().open(resName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels;
			// computeInSampleSize reads both.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			options.inDither = false;
			// RGB_565 stores 16 bits per pixel with no alpha channel, so transparent areas of the
			// asset are not kept.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDensity = densityDpi;
			options.inScaled = true;
			options.inJustDecodeBounds = false;
			options.inSampleSize = computeInSampleSize(options, density);
			// The first pass consumed the stream, so the asset is reopened rather than rewound.
			is.close();
			is = context.getAssets().open(resName);	
			bitmap = BitmapFactory.decodeStream(is, null, options);
			// When the target was clamped to the screen, the sampled bitmap is kept as decoded;
			// otherwise it is scaled by the density ratio, with the sampling undone.
			float scale = scaled ? 1.0f : (float) (densityDpi / density * options.inSampleSize);
			// For a 100x50 asset with densityDpi 320 and density 160, the sample is 1 and the
			// factor 2, giving 200x100. Had the sample been 2, the factor would be 4, so the
			// half-size decode would still reach the same target.
			Matrix m = new Matrix();   
		    m.postScale(scale, scale);
		    // The filter flag set to true smooths the resize; the returned bitmap replaces the
		    // decoded one in the local variable.
		    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			try {
				if (is != null) {
				   is.close();
				}
			} catch (IOException e) {
			   e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	private SkinManager() {}
		
	/**
	 * Linear scan by name in file order. The first match wins, so duplicate names in the config
	 * resolve to the earliest item. Returns null when the list is absent or nothing matches.
	 */
	private SkinItem findSkinItem(String name) {
		SkinItem item = null;
		if (skinItems != null) {
			for (int i = 0; i < skinItems.size(); i ++) {
				String cmd = skinItems.get(i).getName();
				if (name.equals(cmd)) {
					item = skinItems.get(i);
					break;
				}
			}
		} else {
			return null;
		}
		return item;
	}
	
	/**
	 * Builds the singleton on first use under the class lock. The second null check stops a thread
	 * that waited on the lock from building another. Display metrics, preferences and the parsed
	 * config are taken only here. loadSkinConfig runs last because it opens assets through
	 * context.
	 */
	public static SkinManager getInstance() {
		if (instance == null) {
			synchronized(SkinManager.class) {
				if (instance == null) {
					instance = new SkinManager();
					instance.context = M9.context;
					DisplayMetrics dm = new DisplayMetrics();
					WindowManager wm = (WindowManager) instance.context.getSystemService(Context.WINDOW_SERVICE); 
					wm.getDefaultDisplay().getMetrics(dm);
					instance.densityDpi = dm.densityDpi;
					instance.screenWidth = dm.widthPixels;
					instance.screenHeight = dm.heightPixels;
					instance.prefs = M9.context == null ? null : M9.context.getSharedPreferences("skin", Context.MODE_PRIVATE);
					instance.loadSkinConfig();
				}
			}
		}

		return instance;
	}
	
	/**
	 * Both images are scaled with the same level, so pressed and default states match in size.
	 */
	private void setStateBackground(View view, String defImg, String pressImg, float level) {
		StateListDrawable stateDrawable = new StateListDrawable(); 
        Bitmap defBitmap = loadScaledBitmap(defImg, level);
        Bitmap pressBitmap = loadScaledBitmap(pressImg, level);
        BitmapDrawable defDrawable = new BitmapDrawable(context.getResources(), defBitmap);    
        BitmapDrawable pressDrawable = new BitmapDrawable(context.getResources(), pressBitmap);
        int state_active = android.R.attr.state_active;
        int state_pressed = android.R.attr.state_pressed;
        int state_focused = android.R.attr.state_focused;
        int state_enabled = android.R.attr.state_enabled;
        // StateListDrawable picks the first entry whose states all match, in the order added. The
        // enabled-only fallback must stay after the pressed entry or it would shadow it. A view
        // that is neither active nor enabled matches no entry.
        stateDrawable.addState(new int[] { state_active }, defDrawable);
        stateDrawable.addState(new int[] { state_pressed, state_enabled }, pressDrawable);
        stateDrawable.addState(new int[] { state_focused, state_enabled }, defDrawable);
        stateDrawable.addState(new int[] { state_enabled }, defDrawable);
        view.setBackgroundDrawable(stateDrawable);
	}
	
	/**
	 * LEFT rounds both left corners at 24dp, RIGHT both right corners, MID none. Any other value
	 * leaves the drawable's radii as built.
	 */
	private void applyLayoutMargins(RoundRectDrawable drawable, ButtonPosition position) {
		switch (position) {
		case LEFT:
			drawable.setTopLeftRadius(DensityUtil.dpToPixel(context, 24.0F));
			drawable.setBottomLeftRadius(DensityUtil.dpToPixel(context, 24.0F));
			drawable.setTopRightRadius(0.0F);
			drawable.setBottomRightRadius(0.0F);
			break;
		case MID:
			drawable.setTopLeftRadius(DensityUtil.dpToPixel(context, 0.0F));
			drawable.setTopRightRadius(DensityUtil.dpToPixel(context, 0.0F));
			drawable.setBottomLeftRadius(DensityUtil.dpToPixel(context, 0.0F));
			drawable.setBottomRightRadius(DensityUtil.dpToPixel(context, 0.0F));
			break;
		case RIGHT:
			drawable.setTopLeftRadius(DensityUtil.dpToPixel(context, 0.0F));
			drawable.setBottomLeftRadius(DensityUtil.dpToPixel(context, 0.0F));
			drawable.setTopRightRadius(DensityUtil.dpToPixel(context, 24.0F));
			drawable.setBottomRightRadius(DensityUtil.dpToPixel(context, 24.0F));
			break;
		default:
			break;
		}
	}
	
	// Reads the skinnable items from the skin_config.xml asset
	private void loadSkinConfig() {
		// Items build in a local list assigned to skinItems only at the end. A parse error still
		// keeps the items completed before it, or null if no skin tag was reached.
		InputStream is = null;
		List<SkinItem> items = null;
		try {
			is = context.getAssets().open("skin_config.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			SkinItem skinItem = null;
			String[] images = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {    
				case XmlPullParser.START_DOCUMENT:  
					break;    
				case XmlPullParser.START_TAG:  
					if("skin".equals(parser.getName())){    
						// Each skin element starts a fresh list, so a second skin element drops
						// the items gathered before it.
						items = new ArrayList<SkinItem>();
					}else if("item".equals(parser.getName())){    
						skinItem = new SkinItem();
						// Slot 0 holds the default image name, slot 1 the pressed one. nextText
						// reads an element's text and moves the parser to its end tag.
						images = new String[2];
					}else if("name".equals(parser.getName())){  
						skinItem.setName(parser.nextText());  
					}else if("level".equals(parser.getName())){    
						// A level that is not a valid float throws, which ends parsing and keeps
						// only the items already finished.
						skinItem.setLevel(Float.parseFloat(parser.nextText()));  
					}else if("bind".equals(parser.getName())){
						skinItem.setBind(Boolean.parseBoolean(parser.nextText()));
					}else if("ninepatch".equals(parser.getName())){
						skinItem.setNinePatch(Boolean.parseBoolean(parser.nextText()));
					}else if("def".equals(parser.getName())){    
						images[0] = parser.nextText();
					}else if("pressed".equals(parser.getName())){    
						images[1] = parser.nextText();
					}  
					break;  
				case XmlPullParser.END_TAG:    
					if("item".equals(parser.getName())){    
						// An item joins the list only at its closing tag, once all its child tags
						// have been read.
						skinItem.setImages(images);
						items.add(skinItem);    
					}  
					break;  
				default:
					break;  
				} 
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		skinItems = items;
	}
	
	public final void applySkinBackground(View view) {
		if (view != null) {
			// Only the four known skin strings change the view; any other value leaves the
			// background as it was.
			String skinDef = prefs.getString("skin_def", "red");
			if ("red".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.view_red);
			} else if ("black".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.view_black);
			} else if ("blue".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.view_blue);
			} else if ("gray".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.view_gray);
			}
		}
	}
	
	public final void applyDirectionBackground(View v, ButtonPosition type) {
		if (v != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// The same skin as lastSkin skips the rebuild entirely.
			if (skinDef.equals(lastSkin)) {
				return;
			}
			RoundRectDrawable lightPart = null;
			RoundRectDrawable darkPart = null;
			if ("red".equals(skinDef)) {
				lightPart = new RoundRectDrawable(Color.parseColor("#EEE40077"));
				darkPart = new RoundRectDrawable(Color.parseColor("#EECC016A"));
			} else if ("gray".equals(skinDef)) {
				lightPart = new RoundRectDrawable(Color.parseColor("#EE636363"));
				darkPart = new RoundRectDrawable(Color.parseColor("#EE595959"));
			} else if ("black".equals(skinDef)) {
				lightPart = new RoundRectDrawable(Color.parseColor("#EE293444"));
				darkPart = new RoundRectDrawable(Color.parseColor("#EE232c3a"));
			} else if ("blue".equals(skinDef)) {
				lightPart = new RoundRectDrawable(Color.parseColor("#EE0261a0"));
				darkPart = new RoundRectDrawable(Color.parseColor("#EE025691"));
			}
			// Both parts get the same radii for the given position so their outlines line up.
			applyLayoutMargins(lightPart, type);
			applyLayoutMargins(darkPart, type);
			v.getContext();
			// The dark part is passed twice after the light part, the same order
			// applyListBackground uses with its own drawables.
			Drawable drawable = ThemeHelper.createLayers(new Drawable[] { lightPart, darkPart, darkPart });
			// Alpha runs from 0 to 255 and is applied to the combined drawable as a whole.
			drawable.setAlpha(238);
			v.setBackgroundDrawable(drawable);
		}
	}
	
	public final void applyResourceBackground(View view, String resName) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Under the red skin the bundled drawable named resName is always used, and the config
			// is not consulted. An unknown name throws a RuntimeException.
			if ("red".equals(skinDef)) {
				int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				if (resId == 0) {
					throw new RuntimeException("资源标识" + resName + "错误");
				}
				view.setBackgroundResource(resId);
			} else {
				// Asset names join the skin string and the configured name with no separator. For
				// skin "blue" and image "bg.png", the asset opened is "bluebg.png".
				SkinItem item = findSkinItem(resName);
				if (item != null) {
					if (item.isBind() && item.isNinePatch()) {
						// an item with both flags set is left unchanged
					} else if (item.isBind()) {
						setStateBackground(view, skinDef + item.getImages()[0], skinDef + item.getImages()[1], item.getLevel());
					} else if (item.isNinePatch()) {
						// Any exception in the nine-patch branch is printed and the view keeps its
						// previous background.
						try {
							Bitmap bitmap = BitmapUtil.loadBitmap(context, skinDef + item.getImages()[0]);
							Rect rect = new Rect();
							BitmapUtil.readNinePatchPadding(bitmap.getNinePatchChunk(), rect);
							BitmapUtil.releaseBitmap(bitmap);
							NinePatchDrawable drawable = new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), rect, null);
							view.setBackgroundDrawable(drawable);
						} catch (Exception e) {
							e.printStackTrace();
						}  
					} else {
						// A failed load gives a null bitmap, and the resulting drawable draws
						// nothing.
						Bitmap bitmap = loadScaledBitmap(skinDef + item.getImages()[0], item.getLevel());
						BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
						view.setBackgroundDrawable(drawable);
					}
				} else {
					// A resName with no config item falls back to the bundled drawable of that
					// name, as the red skin does.
					int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
					if (resId == 0) {
						throw new RuntimeException("资源标识" + resName + "错误");
					}
					view.setBackgroundResource(resId);
				}
			}
		}
	}
	
	public final void applyItemBackground(View view, boolean selected) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Gray shares red's colours here. Blue ignores the selected flag and always uses one
			// colour.
			if ("red".equals(skinDef) || "gray".equals(skinDef)) {
				if (selected) {
					view.setBackgroundResource(R.color.skin_red);
				} else {
					view.setBackgroundResource(R.color.background);
				}
			} else if ("black".equals(skinDef)) {
				if (selected) {
					view.setBackgroundResource(R.color.skin_item_black);
				} else {
					view.setBackgroundResource(R.color.skin_black);
				}
			} else if ("blue".equals(skinDef)) {
				view.setBackgroundResource(R.color.skin_blue);
			}
		}
	}
	
	public final void applyCheckBoxSkin(CheckBox view) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Gray reuses red's check background; unknown skins leave the view unchanged.
			if ("red".equals(skinDef) || "gray".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.hjl_contact_group_check_red);
			} else if ("black".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.hjl_contact_group_check_black);
			} else if ("blue".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.hjl_contact_group_check_blue);
			}
		}
	}
	
	public final void applyButtonSkin(CompoundButton view) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Sets the button drawable, not the background, with the same skin grouping as
			// applyCheckBoxSkin.
			if ("red".equals(skinDef) || "gray".equals(skinDef)) {
				view.setButtonDrawable(R.drawable.hjl_contact_group_check_true);
			} else if ("black".equals(skinDef)) {
				view.setButtonDrawable(R.drawable.hjl_black_check_true);
			} else if ("blue".equals(skinDef)) {
				view.setButtonDrawable(R.drawable.hjl_blue_check_true);
			}
		}
	}
	
	/**
	 * The five views are not null-checked. Each skin gives its own tab the press image and the
	 * others their default image: red marks home, black web, blue feature, gray order. tabLocal
	 * gets the skin's display image.
	 */
	public final void applyTabIcons(ImageView tabHome, ImageView tabWeb, ImageView tabFeature, ImageView tabOrder, ImageView tabLocal) {
		String skinDef = prefs.getString("skin_def", "red");
		if ("red".equals(skinDef)) {
			tabHome.setBackgroundResource(R.drawable.skin_red_press);
			tabWeb.setBackgroundResource(R.drawable.skin_black_def);
			tabFeature.setBackgroundResource(R.drawable.skin_blue_def);
			tabOrder.setBackgroundResource(R.drawable.skin_gray_def);
			tabLocal.setBackgroundResource(R.drawable.skin_red_display);
		} else if ("black".equals(skinDef)) {
			tabHome.setBackgroundResource(R.drawable.skin_red_def);
    			tabWeb.setBackgroundResource(R.drawable.skin_black_press);
    			tabFeature.setBackgroundResource(R.drawable.skin_blue_def);
    			tabOrder.setBackgroundResource(R.drawable.skin_gray_def);
    			tabLocal.setBackgroundResource(R.drawable.skin_black_display);
		} else if ("blue".equals(skinDef)) {
			tabHome.setBackgroundResource(R.drawable.skin_red_def);
    			tabWeb.setBackgroundResource(R.drawable.skin_black_def);
    			tabFeature.setBackgroundResource(R.drawable.skin_blue_press);
    			tabOrder.setBackgroundResource(R.drawable.skin_gray_def);
    			tabLocal.setBackgroundResource(R.drawable.skin_blue_display);
		} else if ("gray".equals(skinDef)) {
			tabHome.setBackgroundResource(R.drawable.skin_red_def);
    			tabWeb.setBackgroundResource(R.drawable.skin_black_def);
    			tabFeature.setBackgroundResource(R.drawable.skin_blue_def);
    			tabOrder.setBackgroundResource(R.drawable.skin_gray_press);
    			tabLocal.setBackgroundResource(R.drawable.skin_gray_display);
		}
	}
	
	/**
	 * Follows the same lookup as applyResourceBackground but targets the image. The bind branch
	 * still sets the view's background through setStateBackground.
	 */
	public final void applyImageResource(ImageView view, String resName) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			if ("red".equals(skinDef)) {
				int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				if (resId == 0) {
					throw new RuntimeException("资源标识" + resName + "错误");
				}
				view.setImageResource(resId);
			} else {
				SkinItem item = findSkinItem(resName);
				if (item != null) {
					if (item.isBind() && item.isNinePatch()) {
						// an item with both flags set is left unchanged
					} else if (item.isBind()) {
						setStateBackground(view, skinDef + item.getImages()[0], skinDef + item.getImages()[1], item.getLevel());
					} else if (item.isNinePatch()) {
						try {
							Bitmap bitmap = BitmapUtil.loadBitmap(context, skinDef + item.getImages()[0]);
							Rect rect = new Rect();
							BitmapUtil.readNinePatchPadding(bitmap.getNinePatchChunk(), rect);
							BitmapUtil.releaseBitmap(bitmap);
							NinePatchDrawable drawable = new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), rect, null);
							view.setImageDrawable(drawable);

						} catch (Exception e) {
							e.printStackTrace();
						}  
					} else {
						Bitmap bitmap = loadScaledBitmap(skinDef + item.getImages()[0], item.getLevel());
						if (bitmap != null) {
							// The bitmap is tagged with the display density so BitmapDrawable
							// draws it at its pixel size instead of rescaling it from another
							// density.
							bitmap.setDensity(densityDpi);
						}
						BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
						view.setImageDrawable(drawable);
					}
				} else {
					int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
					if (resId == 0) {
						throw new RuntimeException("资源标识" + resName + "错误");
					}
					view.setImageResource(resId);
				}
			}
		}
	}
	
	public final void applyProgressSkin(ProgressBar bar) {
		if (bar != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Gray shares red's progress drawable; unknown skins keep the current one.
			if ("red".equals(skinDef) || "gray".equals(skinDef)) {
				bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.attachment_load_progressbar_red));
			} else if ("black".equals(skinDef)) {
				bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.attachment_load_progressbar_black));
			} else if ("blue".equals(skinDef)) {
				bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.attachment_load_progressbar_blue));
			}
		}
	}
	
	public final void applyTextColor(TextView view) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Gray text uses the red skin colour, matching the grouping in applyItemBackground.
			if ("red".equals(skinDef) || "gray".equals(skinDef)) {
				view.setTextColor(context.getResources().getColor(R.color.skin_red));
			} else if ("black".equals(skinDef)) {
				view.setTextColor(context.getResources().getColor(R.color.skin_black));
			} else if ("blue".equals(skinDef)) {
				view.setTextColor(context.getResources().getColor(R.color.skin_blue));
			}
		}
	}
	
	public final void applyMenuBackground(View view) {
		// The view is not null-checked here, unlike most apply methods.
		String skinDef = prefs.getString("skin_def", "red");
		if ("red".equals(skinDef)) {
			view.setBackgroundColor(context.getResources().getColor(R.color.menu_red));
		} else if ("black".equals(skinDef)) {
			view.setBackgroundColor(context.getResources().getColor(R.color.menu_black));
		} else if ("blue".equals(skinDef)) {
			view.setBackgroundColor(context.getResources().getColor(R.color.menu_blue));
		} else if ("gray".equals(skinDef)) {
			view.setBackgroundColor(context.getResources().getColor(R.color.menu_gray));
		}
	}
	
	public final void applyListBackground(View view, boolean selected) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// For all four known skins both branches give the same result. Selected views get
			// item_gray; unselected ones get a layered drawable of white and item_gray. Unknown
			// skins leave the view unchanged.
			if (selected) {
				if ("red".equals(skinDef) || "blue".equals(skinDef) || "gray".equals(skinDef)) {
					view.setBackgroundResource(R.drawable.item_gray);
				} else if ("black".equals(skinDef)) {
					view.setBackgroundResource(R.drawable.item_gray);
				}
			} else {
				if ("red".equals(skinDef) || "blue".equals(skinDef) || "gray".equals(skinDef)) {
					Drawable drawable = ThemeHelper.createLayers(new Drawable[] { context.getResources().getDrawable(R.drawable.white), context.getResources().getDrawable(R.drawable.item_gray), context.getResources().getDrawable(R.drawable.item_gray) });
					view.setBackgroundDrawable(drawable);
				} else if ("black".equals(skinDef)) {
					Drawable drawable = ThemeHelper.createLayers(new Drawable[] { context.getResources().getDrawable(R.drawable.white), context.getResources().getDrawable(R.drawable.item_gray), context.getResources().getDrawable(R.drawable.item_gray) });
					view.setBackgroundDrawable(drawable);
				}
			}
		}
	}
	
	public final void applyTextContrastColor(TextView view) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Red and gray get black text, black and blue get white; unknown skins keep the
			// current colour.
			if ("red".equals(skinDef) || "gray".equals(skinDef)) {
				view.setTextColor(context.getResources().getColor(R.color.black));
			} else if ("black".equals(skinDef)) {
				view.setTextColor(context.getResources().getColor(R.color.white));
			} else if ("blue".equals(skinDef)) {
				view.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
	}
	
	public final void applySelectDrawable(View view) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			StateListDrawable bg = null;
			if ("red".equals(skinDef)) {
				bg = ThemeHelper.createSelector(context, context.getResources().getDrawable(R.drawable.item_select_red));
			} else if ("gray".equals(skinDef)) {
				bg = ThemeHelper.createSelector(context, context.getResources().getDrawable(R.drawable.item_select_gray));
			} else if ("black".equals(skinDef)) {
				bg = ThemeHelper.createSelector(context, context.getResources().getDrawable(R.drawable.item_select_black));
			} else if ("blue".equals(skinDef)) {
				bg = ThemeHelper.createSelector(context, context.getResources().getDrawable(R.drawable.item_select_blue));
			}
			// An unknown skin leaves bg null, which clears the view's background.
			view.setBackgroundDrawable(bg);
		}
	}
	
	public final void applyGrayText(TextView view) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Only the gray skin gets the gray colour; the other three known skins get white.
			if ("gray".equals(skinDef)) {
				view.setTextColor(context.getResources().getColor(R.color.skin_gray));
			} else if ("red".equals(skinDef) || "blue".equals(skinDef) || "black".equals(skinDef)) {
				view.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
	}
	
	public final void applySelectResource(View view) {
		if (view != null) {
			String skinDef = prefs.getString("skin_def", "red");
			// Sets the same per-skin select drawables that applySelectDrawable wraps, but as the
			// raw resource. Unknown skins leave the background unchanged.
			if ("red".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.item_select_red);
			} else if ("gray".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.item_select_gray);
			} else if ("black".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.item_select_black);
			} else if ("blue".equals(skinDef)) {
				view.setBackgroundResource(R.drawable.item_select_blue);
			}
		}
	}
	
}
