/*
 * Receives a signature pad as message.obj and turns its strokes into a thumbnail in the title row.
 * A drawing with fewer than 10 points is just cleared. Otherwise the full drawing and a copy of
 * the points are taken, the points are redrawn at a tenth of the screen height, the thumbnail is
 * inserted at the title cursor, the strip scrolls, and a ScaleBitmapAndPoints entry is stored in
 * savedPoints before the pad is cleared.
 */
package cn.org.bjca.anysign.core.UI;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.anysign.component.signatureview.AnySignSignatureView;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

final class ScaleResultHandler extends Handler
{
	final BJCADoubleSignatureView view;

	ScaleResultHandler(BJCADoubleSignatureView view)
	{
		this.view = view;
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message != null && message.obj != null)
		{
			AnySignSignatureView signatureView = (AnySignSignatureView) message.obj;
			if (signatureView.getPoints().size() < 10)
			{
				signatureView.clearDrawing();
			}
			else
			{
				Bitmap drawing = signatureView.getDrawing(view.imgType);
				ArrayList points = new ArrayList();

				for (int index = 0; index < signatureView.getPoints().size(); ++index)
				{
					points.add(signatureView.getPoints().get(index));
				}

				int targetHeight = (int) (view.screenHeight * 0.1D);
				// Width keeps the aspect ratio: a 600×300 drawing with screenHeight 1920 gives
				// height 192, width 384 and scale 0.64.
				int targetWidth = drawing.getWidth() * targetHeight / drawing.getHeight();
				float scale = (float) targetHeight / drawing.getHeight();
				if (view.anySignUtils == null)
				{
					view.anySignUtils = new BJCAAnysignUtils(view.activity);
				}

				Bitmap scaledBitmap = view.anySignUtils.scaleBitmap(scale, targetWidth, targetHeight, points, view.penColor);
				// The count is read before the insert, at the cursor where the thumbnail goes. The
				// entry goes at that index when it is inside the list, otherwise it is appended.
				int faceCount = view.titleView.getFaceCount();
				view.titleView.insertBitmap(scaledBitmap);
				int scrollX = targetWidth * view.titleView.getFaceCount();
				post(new ScrollRunnable(this, scrollX));
				ScaleBitmapAndPoints bitmapAndPoints = new ScaleBitmapAndPoints();
				// Stored as a copy because drawing is recycled at the end of this method.
				bitmapAndPoints.setBitmap(drawing.copy(Bitmap.Config.ARGB_8888, false));
				bitmapAndPoints.setPoints(points);
				if (faceCount < view.savedPoints.size())
				{
					view.savedPoints.add(faceCount, bitmapAndPoints);
				}
				else
				{
					view.savedPoints.add(bitmapAndPoints);
				}

				signatureView.clearDrawing();
				drawing.recycle();
				super.handleMessage(message);
			}
		}
	}
}
