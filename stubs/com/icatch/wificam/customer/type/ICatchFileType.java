// Stand-in for the recorder SDK's file type.
package com.icatch.wificam.customer.type;

public enum ICatchFileType {
    ICH_TYPE_VIDEO
}
