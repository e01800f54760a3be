package cn.org.bjca.anysign.component.signatureview.util;

/**
 * Stateless float geometry helpers; results lose precision through the float casts.
 */
public class GraphicUtil {
	
	/**
	 * 计算2点之间的距离
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public static float calculateDistance(float x1, float y1, float x2,float y2) {
		float lenX = x1 - x2;
		float lenY = y1 - y2;
		float distance = (float) Math.sqrt(Math.pow(lenX, 2) + Math.pow(lenY, 2));
		return distance;
	}

	/**
	 * 计算速度
	 * @param x
	 * @param y
	 * @return
	 */
	public static float calculateVelocity(float x, float y) {
		// Magnitude of the vector (x, y), e.g. (3, 4) gives 5.
		float velocity = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		return velocity;
	}
	
	/**
	 * 2点拟合贝塞尔曲线，插值点个数n   nLength计算贝塞尔曲线长度的方法1
	 * @return
	 */
	public static int nBezierLength(float startX, float startY, float midX, float midY, float lastX, float lastY){

		// Ten samples at t = 0, 0.1 … 0.9; t never reaches 1, so the final stretch to the last
		// point is left out.
		int n=10;
		float t=0.0f;
		float Gx=0.0f,Gy=0.0f;
		float tmpx=startX,tmpy=startY;
		int length=0;
		for(int i=0;i<n;i++){
			//(1-t)^2*a + 2*t*(1-t)*b + t^2*c
			t=(float)i/n;
			Gx=(1-t)*(1-t)*startX+(1-t)*2*t*midX+t*t*lastX;
			Gy=(1-t)*(1-t)*startY+(1-t)*2*t*midY+t*t*lastY;
			// Adding a double to the int truncates each segment length toward zero, so many short
			// segments can sum to 0.
			length+=Math.sqrt((Gx-tmpx)*(Gx-tmpx)+(Gy-tmpy)*(Gy-tmpy));
			tmpx=Gx;
			tmpy=Gy;
		}

		return length;
	}
}
