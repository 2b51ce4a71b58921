/**
 * A growable int stack. Each push after the first copies into an array one slot longer, so
 * buf.length equals count once the stack is non-empty.
 */
final class IntStack {

    int[] buf;               // stack buffer
    int count;                  // stack size
    public IntStack(){
        buf = new int[1];
    }
        
        // push an integer
    public final void push( int value ) {
    	
        count++;
        if (count == 1) {
            buf[0] = value;
            return;
        }
        int[] extBuf = new int[buf.length+1];
        int i =0;
        for(i=0;i<buf.length;i++){
            extBuf[i] = buf[i];
        }
        extBuf[i] = value;
        buf = extBuf;
    }
    
    // get the top integer, or -1 when empty
    public final int peek() {
    	
    	// The last slot is the top only because the array length tracks count.
    	if(count > 0) {
    		return buf[buf.length - 1];
    	}
        return -1;        
    }
    
    // get the integers in the stack
    public final int[] toArray(){   	
        // Returns buf itself. When empty, this is the initial one-slot array.
        return buf;
    }
    
    // check whether is empty
    public final boolean isEmpty(){  	
        if(count <= 0) {
            return true;            
        }
        
        return false;
    }
    
    // check integer count in the stack
    public final int count() {
        return count;
    }    
}
