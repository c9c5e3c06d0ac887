// Stand-in for the recorder SDK's preview mode.
package com.icatch.wificam.customer.type;

public enum ICatchPreviewMode {
    ICH_VIDEO_PREVIEW_MODE
}
