/*
 * Turns a stream of x, y, z sensor readings into rotation events. Each reading goes into
 * three-sample windows, and the x and y averages drive a three-state machine. An average past plus
 * or minus 7 arms a direction, and that direction is reported only if it still holds on the next
 * two readings. The listener receives a per-direction offset added to the rotation given at
 * construction, modulo 4. The reported direction is remembered and not re-armed until another
 * direction has been reported.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

/**
 * 旋转检测器
 * 
 *
 */
public final class OrientationDetector {
	
	/**
	 * 上边方向
	 */
	private static int DIRECTION_UP;
	
	/**
	 * 左边方向
	 */
    private static int DIRECTION_LEFT = 1;
    
    /**
     * 下边方向
     */
    private static int DIRECTION_DOWN = 2;
    
    /**
     * 右边方向
     */
    private static int DIRECTION_RIGHT = 3;
    
    /**
     * 方向数量
     */
    private static int DIRECTION_COUNT = 4;
    
    /**
     * 未选择方向
     */
    private static int NO_DIRECTION = 153;
	
	/**
	 * IDLE waits for a new direction, ARMED has seen it once, and PENDING has seen it twice and
	 * reports on the next matching reading.
	 */
	private static final int STATE_IDLE = 1;
	private static final int STATE_ARMED = 2;
	private static final int STATE_PENDING = 3;
	
	/**
	 * 监听对象
	 */
	private RotationListener listener;
	
	/**
	 * 上一次的方向
	 */
	private int lastDirection = NO_DIRECTION;
	
	/**
	 * 旋转方向
	 */
	private int direction;
	
	/**
	 * 状态
	 */
	private int state = STATE_IDLE;
	
    /**
     * Base value added to each direction's offset before taking modulo 4.
     */
    private int rotation;
    
    /**
     * Sliding windows of the last three readings, which start at zero, so early averages are
     * pulled toward 0: a steady x of 9 averages 3, 6, then 9.
     */
    private float[] xs = new float[3];
    private float[] ys = new float[3];
    private float[] zs = new float[3];
    
    
    public OrientationDetector(int rotation) {
        this.rotation = rotation;
    }
    
    private static float average(float[] values) {
        float sum = 0;
        for(int i=0; i<values.length; i++) {
            sum+=values[i];
        }
        // Divides by the array length, which is three for every window here.
        return sum/values.length;
    }
    
    private void notifyListener(int rotation) {
        if (listener != null) {
            listener.onRotationChanged(rotation);
        }
    }
    
    private static void pushSample(float[] values, float newValue)
    {
        // Shifts older samples toward the end and drops the oldest, leaving the newest at index 0.
        for(int i=values.length-1; i>0; i--)
        {
            values[i] = values[i-1];
        }
        values[0] = newValue;
    }
    
    public final void onSensorChanged(float x, float y, float z) {
    	
        // 推送采样数据
        pushSample(xs,x);
        pushSample(ys,y);
        pushSample(zs,z);
        
        float xavg = average(xs);
        float yavg = average(ys);

        switch(state) {
        case STATE_IDLE:
            // Directions are checked in the order x positive, x negative, y positive, y negative,
            // so when both averages pass 7 the x direction wins. A direction equal to
            // lastDirection is skipped and the next branch is tried.
            if (xavg > 7 && lastDirection != DIRECTION_RIGHT) {
                state = STATE_ARMED;
                direction = DIRECTION_RIGHT;
                
            } else if (xavg < -7 && lastDirection != DIRECTION_LEFT) {
                state = STATE_ARMED;
                direction = DIRECTION_LEFT;
                
            } else if (yavg > 7 && lastDirection != DIRECTION_UP) {
                state = STATE_ARMED;
                direction = DIRECTION_UP;
                
            } else if (yavg < -7 && lastDirection != DIRECTION_DOWN) {
                state = STATE_ARMED;
                direction = DIRECTION_DOWN;
            }
            break;
            
        case STATE_ARMED:
            if (xavg > 7 && direction == DIRECTION_RIGHT) {
                state = STATE_PENDING;
                
            } else if (xavg < -7 && direction == DIRECTION_LEFT) {
                state = STATE_PENDING;
                
            } else if (yavg > 7 && direction == DIRECTION_UP) {
                state = STATE_PENDING;
                
            } else if (yavg < -7 && direction == DIRECTION_DOWN) {
                state = STATE_PENDING;

            } else {
                // Any reading that no longer matches the armed direction returns to IDLE without
                // notifying.
                state = STATE_IDLE;
            }    
            break;
            
        case STATE_PENDING:
            if (xavg > 7 && direction == DIRECTION_RIGHT) {
                state = STATE_IDLE;
                // The offsets are RIGHT +3, LEFT +1, UP +0 and DOWN +2, each taken modulo 4; e.g.
                // rotation 1 with RIGHT reports 0.
                notifyListener((rotation+3)%4);
                lastDirection = DIRECTION_RIGHT;
                
            } else if (xavg < -7 && direction == DIRECTION_LEFT) {

                state = STATE_IDLE;
                notifyListener((rotation+1)%4);
                lastDirection = DIRECTION_LEFT;
                
            } else if (yavg > 7 && direction == DIRECTION_UP) {

                state = STATE_IDLE;
                notifyListener(rotation%4);
                lastDirection = DIRECTION_UP;
                
            } else if (yavg < -7 && direction == DIRECTION_DOWN) {
                state = STATE_IDLE;
                notifyListener((rotation+2)%4);
                lastDirection = DIRECTION_DOWN;
            } else {
                state = STATE_IDLE;
            }
            break;
        }
    }
       
    /**
     * Replaces any earlier listener. A null listener stops notifications, since notifyListener
     * checks for it.
     */
    public final void setListener(RotationListener l) {
    	listener = l;
    }

    /**
     * 定义旋转监听接口
     * 
     *
     */
    public interface RotationListener {
        
    	/**
    	 * 角度变更处理
    	 */
        void onRotationChanged(int r);
    }
}
