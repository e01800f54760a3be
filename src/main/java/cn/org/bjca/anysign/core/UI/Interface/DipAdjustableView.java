/*
 * Views implementing it can be asked to readjust their dip-based sizing and to be destroyed.
 */
package cn.org.bjca.anysign.core.UI.Interface;

public interface DipAdjustableView {
	
	public void adjustViewDip();
	
	public void destroy();

}
