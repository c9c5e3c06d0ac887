// Stand-in for the recorder SDK's MJPG stream parameters.
package com.icatch.wificam.customer.type;

public class ICatchMJPGStreamParam {
}
