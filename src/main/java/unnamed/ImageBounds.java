package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageBounds {

	public  Bitmap 	bitmap;
	public int[]	bounds = new int[4];
	public int 	screenWidth;
	public int	screenHeight;
	Context context;
	int[]	pixels;
	float density;


	public ImageBounds(Context context, int screenWidth, int screenHeight, float density){
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.density = density;
	}

	/**
	 * Returns {left, top, right, bottom}, where right is the first empty column after the shape.
	 * The same array is reused and overwritten on each call.
	 */
	public int[] computeBounds(final int resID){
		//load bitmap with alpha channel
		if (bitmap!=null) bitmap.recycle(); bitmap=null;
		// Target size is density × 31.25, rounded; for example, density 2.0 gives 63.
		bitmap = BitmapDecoder.decodeResource(context.getResources(), resID, (int)(density*31.25 + 0.5), (int)(density*31.25 + 0.5) );
		//compute bounds

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		pixels = new int[width*height];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		boolean startCheck = false;
		boolean emptyLine = true;
		// Starts inverted so that the first opaque pixel sets both top and down.
		int top=height;
		int down=0;

		// x == width is the empty column past the right edge, so a shape that touches it ends there.
		for (int x=0; x<=width ; x++){
			//iterate y
			for (int y=0; y<height && x<width; y++){
				int pixel = Color.alpha(pixels[ (y)*width+x]);
				if (pixel>127){// mostly transparent anti-alias pixels are not counted
					if (!startCheck){
						bounds[0] = x;
						startCheck = true;
					}
					emptyLine = false;
					if (y<top){
						top = y;
					}
					if (y>down){
						down = y;
					}
				}
			}

			// Indexes 1 to 3 are set only here. No opaque pixel at all leaves them from earlier
			// calls or zero.
			if (emptyLine && startCheck){
				bounds[1] = top;
				bounds[2] = x;
				bounds[3] = down;

				break;	// stop at the first empty column after the shape
			}
			emptyLine = true;
		}

		// Shrinks the pixel buffer so the full-size array can be freed.
		pixels = new int[1];

		return bounds;
	}

}
