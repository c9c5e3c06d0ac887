// Stand-in for the recorder SDK's event value passed to listeners.
package com.icatch.wificam.customer.type;

public class ICatchEvent {
}
