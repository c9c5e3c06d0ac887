package com.evrirel.universaltrafficrecorderapp.view;

import android.graphics.Rect;

class ScaleTool {
	
	// Centers the source aspect ratio inside the destination area, trimming equal margins on both sides
	public static Rect getScaledPosition(int srcWidth, int srcHeight, int destWidth, int destHeight){
		Rect rect = new Rect();
		int width = 0, height = 0;

        // The cross-multiplied compare avoids float division. For example, 16x9 into 1600x1200
        // takes this branch: height = (1200 - 900) / 2 = 150, giving the rect (0, 150, 1600,
        // 1050).
        if (srcHeight * destWidth < destHeight * srcWidth) {
			height = (destHeight - srcHeight * destWidth / srcWidth) / 2;
			destHeight = destHeight - height;
        }
		else if (srcHeight * destWidth > destHeight * srcWidth) {
			width = (destWidth - destHeight * srcWidth / srcHeight) / 2;
			destWidth = destWidth - width;
        }
		
		rect.left = width;
		rect.top = height;
		rect.right = destWidth;
		rect.bottom = destHeight;
		
		return rect;
	}
}
