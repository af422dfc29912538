/*
 * Gives B4A code a circle overlay. Initialize must run first to create the inner overlay from the
 * activity context. Circles are then added, removed or cleared through that overlay. Each circle
 * is described by a CircleOverlayItem holding its center, radius, radius units, stroke look and a
 * free tag. The radius unit values and the paint styles are exposed as fields so callers can pass
 * them back in.
 */
package uk.co.jalmevik.b4a.osmdroid.views.overlay;

import android.graphics.Paint;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import org.osmdroid.util.GeoPoint;

import uk.co.jalmevik.b4a.osmdroid.util.BoundingBox;
import uk.co.jalmevik.osmdroid.views.overlay.CircleOverlay.RadiusUnitsType;

@BA.ShortName("OSMDroid_CircleOverlay")
public class CircleOverlay extends AbsObjectWrapper<uk.co.jalmevik.osmdroid.views.overlay.CircleOverlay> {
	/**
	 * Copies of the two enum values, one per unit, for callers that choose units through this
	 * object.
	 */
	public RadiusUnitsType RADIUS_UNITS_TYPE_METERS = RadiusUnitsType.METERS;
	public RadiusUnitsType RADIUS_UNITS_TYPE_PIXELS = RadiusUnitsType.PIXELS;
	
	/**
	 * Plain holder with no checks: any field may be set to any value, such as a null center or a
	 * negative radius.
	 */
	@BA.ShortName("OSMDroid_CircleOverlayItem")
	public static final class CircleOverlayItem {
        /**
         * Fill the circle
         */
        public static final Paint.Style FILL = Paint.Style.FILL;
        /**
         * Fill the circle and stroke its boundary
         */
        public static final Paint.Style FILL_AND_STROKE = Paint.Style.FILL_AND_STROKE;
        /**
         * Stroke the circle's boundary
         */
        public static final Paint.Style STROKE = Paint.Style.STROKE;
		private GeoPoint mCenter; 
		private float mRadius;
		private RadiusUnitsType mRadiusUnitsType;
		private int mStrokeColor;
		private Paint.Style mStrokeStyle;
		private float mStrokeWidth;
		private Object mTag;

		/**
		 * Leaves every field at its Java default: null center, units, style and tag, and zero
		 * radius, width and color.
		 */
		public CircleOverlayItem() {
		}

		public CircleOverlayItem(GeoPoint center, float radius, RadiusUnitsType radiusUnitsType, float strokeWidth, int strokeColor) {
			this.mCenter = center;
			this.mRadius = radius;
			this.mRadiusUnitsType = radiusUnitsType;
			this.mStrokeColor = strokeColor;
			// The style is not a parameter, so items built this way start as outline only until
			// setStrokeStyle changes it.
			this.mStrokeStyle = Paint.Style.STROKE;
			this.mStrokeWidth = strokeWidth;
		}

		public GeoPoint getCenter() {
			return this.mCenter;
		}

		public float getRadius() {
			return this.mRadius;
		}

		public RadiusUnitsType getRadiusUnitsType() {
			return this.mRadiusUnitsType;
		}

		public int getStrokeColor() {
			return this.mStrokeColor;
		}

		public Paint.Style getStrokeStyle() {
			return this.mStrokeStyle;
		}

		public float getStrokeWidth() {
			return this.mStrokeWidth;
		}

		public Object getTag() {
			return this.mTag;
		}

		public void setCenter(GeoPoint center) {
			this.mCenter = center;
		}

		public void setRadius(float radius) {
			this.mRadius = radius;
		}

		public void setRadiusUnitsType(RadiusUnitsType radiusType) {
			this.mRadiusUnitsType = radiusType;
		}

		public void setStrokeColor(int color) {
			this.mStrokeColor = color;
		}

		public void setStrokeStyle(Paint.Style style) {
			this.mStrokeStyle = style;
		}

		public void setStrokeWidth(float width) {
			this.mStrokeWidth = width;
		}

		public void setTag(Object tag) {
			this.mTag = tag;
		}
	}

	/**
	 * Returns the item the inner overlay builds, so callers can keep it to change that circle or
	 * to pass it to RemoveCircleOverlayItem later.
	 */
	public CircleOverlayItem AddCircleOverlayItem(GeoPoint center, float radius, RadiusUnitsType radiusUnitsType, float strokeWidth, int strokeColor) {
		return this.getObject().addCircleOverlayItem(center, radius, radiusUnitsType, strokeWidth, strokeColor);
	}
	
	/**
	 * Same as AddCircleOverlayItem, but the center arrives as separate latitude and longitude
	 * values.
	 */
	public CircleOverlayItem AddCircleOverlayItem2(double latitude, double longitude, float radius, RadiusUnitsType radiusUnitsType, float strokeWidth, int strokeColor) {
		return this.getObject().addCircleOverlayItem(latitude, longitude, radius, radiusUnitsType, strokeWidth, strokeColor);
	}
	
	public void ClearCircleOverlayItems() {
		this.getObject().clearCircleOverlayItems();
	}


	/**
	 * Wraps the inner overlay's box in this library's BoundingBox type for B4A callers.
	 */
	public BoundingBox GetBoundingBox() {
		return new BoundingBox(this.getObject().getBoundingBox());
	}
	
	/**
	 * Must run before any other method, since each of them calls getObject on the overlay created
	 * here.
	 */
	public void Initialize(BA ba) {
		setObject(new uk.co.jalmevik.osmdroid.views.overlay.CircleOverlay(ba.context));
	}

	public boolean RemoveCircleOverlayItem(CircleOverlayItem circleOverlayItem) {
		return this.getObject().removeCircleOverlayItem(circleOverlayItem);
	}

}
