package com.evrirel.universaltrafficrecorderapp.view;

import android.graphics.Rect;

class ScaleTool {
	
	// Centers the source aspect ratio inside the destination area, trimming equal margins on both sides
	public static Rect getScaledPosition(int srce_width, int src_height, int dest_width, int dest_height){
		Rect rect = new Rect();
		int width = 0, height = 0;

        // The cross-multiplied compare avoids float division. For example, 16x9 into 1600x1200
        // takes this branch: height = (1200 - 900) / 2 = 150, giving the rect (0, 150, 1600,
        // 1050).
        if (src_height * dest_width < dest_height * srce_width) {
			height = (dest_height - src_height * dest_width / srce_width) / 2;
			dest_height = dest_height - height;
        }
		else if (src_height * dest_width > dest_height * srce_width) {
			width = (dest_width - dest_height * srce_width / src_height) / 2;
			dest_width = dest_width - width;
        }
		
		rect.left = width;
		rect.top = height;
		rect.right = dest_width;
		rect.bottom = dest_height;
		
		return rect;
	}
}
