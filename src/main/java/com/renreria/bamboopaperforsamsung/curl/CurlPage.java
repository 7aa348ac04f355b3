/*
 * A page mesh that bends along a cylinder whose line and radius come from a PenTracker, drawn by
 * the shader whose handles arrive through setHandles. Pen input goes through beginFlip and dragTo
 * (ARBITRARY state, where the tracker moves directly) and ends in finishDrag, animateTo or
 * startFlipTo. These have the tracker write a path into ownAnimation or scratchAnimation and start
 * it (SCRIPTED state). In that state draw reads the tween's point each frame, advances the tracker
 * and rebuilds the cylinder. When the tween calls back, onUpdate hands the page to the pool and
 * clears the tween. The static sharedAnimation lets another page continue the last tween.
 */
package com.renreria.bamboopaperforsamsung.curl;

import android.graphics.RectF;
import android.opengl.GLES20;

import app.math.geometry.Line;
import app.math.geometry.MutablePoint;
import app.math.geometry.Point2;
import app.math.geometry.WeightedPoint;
import com.renreria.bamboopaperforsamsung.GlHelper;

import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.motion2.GeometryUtil;
import com.renreria.bamboopaperforsamsung.motion2.Validator;
import com.renreria.bamboopaperforsamsung.motion2.ValidatorCallback;
import com.renreria.bamboopaperforsamsung.motion.PenTracker;
import com.renreria.bamboopaperforsamsung.tween.CurvedPathTween;
import com.renreria.bamboopaperforsamsung.tween.FlipPathTween;
import com.renreria.bamboopaperforsamsung.tween.PathTween;
import com.renreria.bamboopaperforsamsung.tween.TweenEvent;
import com.renreria.bamboopaperforsamsung.tween.TweenListener;

/**
 * Класс динамически описывает страницу с интерактивным переворотом
 */
public class CurlPage extends MeshDrawable implements TweenListener, Validator {

	/**
	 * Used by finishDrag when the target state differs from the current one, and by both flip
	 * listeners. It is static, so every page shares it.
	 */
	static float returnSpeed;
	
	//Флаги состояния анимации страницы
	private int animationState = ANIMATION_NONE;
	/**
	 * NONE means no tween is held. ARBITRARY means the pen moves the tracker and draw only
	 * rebuilds the shape. SCRIPTED means draw follows the tween's current point.
	 */
	protected static final int ANIMATION_NONE=-1;
	protected static final int ANIMATION_ARBITRARY=0;
	protected static final int ANIMATION_SCRIPTED=1;
	
	//Сохраняем координаты
	private Point2 position=new MutablePoint();
	//Трансформация страницы по матрице
	private Point2 matrix;
	
	/**
	 * Cylinder data sent to the shader: a, b and c of the line a*x+b*y+c=0, its radius, and sign.
	 * The shader uses sign as a 0/1 flag that flips the x direction of the wrap.
	 */
	float coefA=0.0f;
	float coefB=0.0f;
	float coefC=0.0f;
	float radius=0.0f;
	float sign=0.0f;
	
	//Основная анимация
	protected FlipPathTween ownAnimation = new FlipPathTween();
	//Вспомогательная анимация
	private CurvedPathTween scratchAnimation=new CurvedPathTween();
	
	//Различные параметры для шейдера
	protected String frontTextureKey;
	protected String backTextureKey;
	
	protected int programHandle;
	protected int mvpMatrixHandle;
	protected int positionHandle;
	protected int cylinderHandle;
	protected int directionHandle;
	protected int transparencyHandle;
	protected int texCoordHandle;
	protected int frontSamplerHandle;
	protected int backSamplerHandle;
	protected int pageZHandle;

	/**
	 * validate compares this with targetState. The two are equal while the page rests or animates
	 * toward the state it is already in.
	 */
	int currentState;
	private static float snapSpeed;
	private static float flipSpeed;
	int targetState;
	/**
	 * Static and shared across pages: the last non-null tween started by any page, which
	 * copyStateFrom and prepareAnimation copy.
	 */
	private static PathTween sharedAnimation;
	/**
	 * Non-null while a tween is held. startAnimation refuses a second tween until onUpdate clears
	 * this one.
	 */
	PathTween animation;
	private TweenListener forwardListener;
	private TweenListener backListener;
	/**
	 * Must be set through setPagePool before any tween calls back, because onUpdate uses it
	 * without a null check.
	 */
	private ValidatorCallback pool;

	private static final float TINY=Math.abs(Float.MIN_VALUE);
	private CurlPage sourcePage;
	private PenTracker tracker;

	public CurlPage(PenTracker tracker) {
		super();
		setTracker(tracker);
	}
	
	public CurlPage(PenTracker tracker,String cacheKey) {
		super(cacheKey);
		setTracker(tracker);
	}
	
	/**
	 * Velocity is converted to view units and scaled by 0.001; acceleration is scaled by 0.000001,
	 * the square of that factor. A FlipPathTween is copied into ownAnimation and any other tween
	 * into scratchAnimation, so the copy keeps its type. matrix is taken by reference, so both
	 * pages then share one object.
	 */
	private PathTween prepareAnimation(CurlPage other,float velocity,float acceleration) {
		PathTween shared = sharedAnimation;
		PathTween animation;
		velocity=MathUtil.toViewUnits(velocity)*0.001f;
		acceleration=MathUtil.toViewUnits(acceleration)*0.000001f;
		
		if (shared instanceof FlipPathTween) {
			this.ownAnimation.copyFrom((FlipPathTween) shared);
			animation=this.ownAnimation;
		}else{
			animation=this.scratchAnimation;
			animation.copyFrom(shared);
		}
		matrix=other.matrix;
		currentState=other.currentState;
		targetState=other.targetState;
		
		animation.setVelocity(velocity);
		animation.setAcceleration(acceleration);
		sourcePage=other;
		return animation;
	}		
	
	public static void setReturnSpeed(float returnSpeed) {
		CurlPage.returnSpeed = returnSpeed;
	}

	private void setAnimationState(int value){
		animationState = value;
	}
	
	/**
	 * Starting a tween while one is held detaches the old listener and throws. Passing null clears
	 * the tween and sets NONE, which is how onUpdate makes room for the next tween.
	 */
	private void startAnimation(PathTween animation, TweenListener on_finish) {
		if (this.animation!=null && animation!=null) {
			this.animation.setListener(null);
			throw new RuntimeException("WTF");
		}
		this.animation = animation;
		if (this.animation != null) {
			sharedAnimation = this.animation;

			setAnimationState(ANIMATION_SCRIPTED);
			this.animation.setListener(on_finish);
			this.animation.start();
		} else {
			setAnimationState(ANIMATION_NONE);
		}
	}

	/**
	 * Привязывает трекер, сбрасывает его и пересчитывает форму страницы
	 * @param tracker
	 */
	private void setTracker(PenTracker tracker) {
		// tracker must be non-null, because clearRadius is called on it at once and updateShape
		// reads its line.
		this.tracker=tracker;
		// The radius is cleared before updateShape reads it, so a new page starts from the
		// tracker's reset radius rather than from a previous page's curl.
		tracker.clearRadius();
		updateShape();
	}
	
	/**
	 * Maps in place, so the caller's point object is overwritten with world coordinates.
	 */
	private Point2 toWorld(Point2 value){
		MathUtil.mapToWorld(value, value);
		return value;
	}

	public static void setFlipSpeed(float flipSpeed){
		CurlPage.flipSpeed=flipSpeed;
	}
	public static void setSnapSpeed(float snapSpeed){
		CurlPage.snapSpeed=snapSpeed;
	}

	/**
	 * The matrix comes from the unclamped argument, whereas beginFlipBackward builds it from the
	 * position after keepInside.
	 */
	private void beginFlipForward(Point2 position) {
		setPosition(position);
		this.tracker.keepInside(this.position);
		this.matrix=tracker.bottomHit(position);
	}
	
	private void beginFlipBackward(Point2 position) {
		setPosition(position);
		this.tracker.keepInside(this.position);
		this.matrix=tracker.bottomHitClamped(this.position);
	}
	
	/**
	 * The duration in milliseconds is 1000*|distance|/flipSpeed; a distance of 0.5 at speed 2
	 * gives 250 ms. The parameter hides the static flipSpeed.
	 */
	void runAnimation(float flipSpeed) {
		tracker.writeDirect(scratchAnimation, position, matrix);
		scratchAnimation.setDuration((long) (1000F*Math.abs(scratchAnimation.getDistance())/flipSpeed));
		playAnimation(scratchAnimation);
	}
	
	/**
	 * Copies the coordinates, so this page keeps no reference to the caller's point.
	 */
	private void setPosition(Point2 position){
		this.position.setX(position.getX());
		this.position.setY(position.getY());
	}
	
	void runBackAnimation(float flipSpeed) {
		// Above getFlipTopY() the scratch tween from writeRaw is used. Otherwise ownAnimation is used,
		// via writeStartSegment.
		if (this.position.getY()>tracker.getFlipTopY()) {
			tracker.writeRaw(scratchAnimation, position, matrix);
			scratchAnimation.setDuration((long) (Math.abs(scratchAnimation.getDistance())*1000F/flipSpeed));
			playAnimation(scratchAnimation);
		}else{
			tracker.writeStartSegment(this.ownAnimation, position, matrix);
			this.ownAnimation.setDuration((long) (this.ownAnimation.getDistance()*1000F/flipSpeed));
			playAnimation(this.ownAnimation);
		}	
	}
	

	/**
	 * Вычисляем значения кривизны страницы для шейдера
	 */
	private void updateShape() {
		// Reads the tracker's current tangent line and radius. draw calls this every frame in the
		// ARBITRARY and SCRIPTED states.
		Line path=tracker.getTangentLine();
		radius=tracker.getRadius();
		
		coefA=path.getA();
		coefB=path.getB();
		coefC=path.getC();

		coefA=clampMagnitude(coefA);
		coefB=clampMagnitude(coefB);
		
		// For example, a=0.5 with b clamped to -0.0001 gives -a/b=5000, so sign is 1. a=b=1 gives
		// -1, so sign is 0.
		sign=-coefA/coefB>0 ? 1:0;
	}
		
	/**
	 * Flips in two steps. The tracker first writes a segment into ownAnimation, with 0.5 passed to
	 * writeSegment. When that tween calls back, FlipEndListener runs runAnimation at returnSpeed.
	 */
	private void startFlipAnimation() {	
		 tracker.applyEasing(position, matrix);
		 tracker.writeSegment(this.ownAnimation, position, matrix, 0.5f);
		 this.ownAnimation.setDuration((long) (1000F*this.ownAnimation.getDistance()/flipSpeed));
		 startAnimation(this.ownAnimation,getForwardListener());
	}

	/**
	 * Returns in the same two steps: writeAnimated with 0.3 fills scratchAnimation, then
	 * FlipBackListener runs runBackAnimation at returnSpeed.
	 */
	private void startReturnAnimation() {		
		tracker.applyEasing(position, matrix);
		tracker.writeAnimated(scratchAnimation, position, matrix,0.3f);
		scratchAnimation.setDuration((long) (1000F*scratchAnimation.getDistance()/flipSpeed));

		startAnimation(scratchAnimation,getBackListener());
	}

	/**
	 * Each listener is created once per page and reused for every later flip.
	 */
	private TweenListener getForwardListener() {
		if (forwardListener==null){
			forwardListener=new FlipEndListener(this);
		}
		return forwardListener;
	}
	private TweenListener getBackListener() {
		if (backListener==null){
			backListener=new FlipBackListener(this);
		}
		return backListener;
	}

	/**
	 * The parameter order matches CurlPageFactory.applyHandles. compareHandle feeds the sign
	 * attribute.
	 */
	public void setHandles(int programHandle, int mvpMatrixHandle,
			int curlPositionHandle, int cylinderHandle, int compareHandle,
			int transparencyHandle, int texCoordHandle, int frontTextureHandle,
			int backTextureHandle,int pageZHandle) {
		this.programHandle = programHandle;
		this.mvpMatrixHandle = mvpMatrixHandle;
		this.positionHandle = curlPositionHandle;
		this.cylinderHandle = cylinderHandle;
		this.directionHandle = compareHandle;
		this.transparencyHandle = transparencyHandle;
		this.texCoordHandle = texCoordHandle;
		this.frontSamplerHandle = frontTextureHandle;
		this.backSamplerHandle = backTextureHandle;
		this.pageZHandle=pageZHandle;
	}

	/**
	 * Ignored unless a drag is in progress. Below the tracker's boundary the radius is cleared
	 * instead of advancing the tracker.
	 */
	public void dragTo(Point2 position){	
		if (animationState == ANIMATION_ARBITRARY) {
			setPosition(toWorld(position));
			if (!this.tracker.isBelowBoundary(this.position)) {
				this.tracker.applyEasing(this.position, this.matrix);
				this.tracker.advance(this.matrix, this.position);	
			}else{
				this.tracker.clearRadius();
			}	
		}
	}

	/**
	 * Position and matrix are set first. Easing and advance then update the tracker, so the first
	 * draw already shows the curl at the touch point.
	 */
	public void beginFlip(Point2 position,int atState){
		beginFlipForward(toWorld(position));
		setAnimationState(ANIMATION_ARBITRARY);
		tracker.applyEasing(this.position, this.matrix);
		tracker.advance(this.matrix, this.position);	
		this.currentState=atState;
	}
	
	/**
	 * flipSpeed is converted to view units before it is used in duration =
	 * 1000*distance/flipSpeed. toState 1 writes the final segment; any other value writes the
	 * trailing one.
	 */
	public void animateTo(Point2 position,int toState,float flipSpeed){
		beginFlipBackward(toWorld(position));
		flipSpeed=MathUtil.toViewUnits(flipSpeed);
		this.targetState=toState;
		// Both states equal toState, so validate reports true during this tween.
		this.currentState=toState;

		if (toState==1){
			tracker.writeFinalSegment(ownAnimation, this.position, this.matrix);
			ownAnimation.setDuration((long) (1000F*ownAnimation.getDistance()/flipSpeed));
			playAnimation(ownAnimation);
		}else{
			tracker.writeTrailing(ownAnimation, this.position, this.matrix);
			ownAnimation.setDuration((long) (1000F*ownAnimation.getDistance()/flipSpeed));
			playAnimation(ownAnimation);
		}	
	}
	
	/**
	 * Follows the same paths as animateTo, but the tween is driven by velocity and acceleration,
	 * scaled as in prepareAnimation, instead of a duration.
	 */
	public void animateToWithCurve(Point2 position,int toState,float velocity,float acceleration){
		beginFlipBackward(toWorld(position));
		
		velocity=0.001f*MathUtil.toViewUnits(velocity);
		acceleration=0.000001f*MathUtil.toViewUnits(acceleration);
		this.targetState=toState;
		this.currentState=toState;

		if (toState==1){
			tracker.writeFinalSegment(ownAnimation, this.position, this.matrix);
			ownAnimation.setVelocity(velocity);
			ownAnimation.setAcceleration(acceleration);
			playAnimation(ownAnimation);
		}else{
			tracker.writeTrailing(ownAnimation, this.position, this.matrix);
			ownAnimation.setVelocity(velocity);
			ownAnimation.setAcceleration(acceleration);
			playAnimation(ownAnimation);
		}	
	}

	/**
	 * Uses flipSpeed when the page ends in its current state and returnSpeed otherwise. For target
	 * 1, a point still below the boundary after easing switches the state back to ARBITRARY and
	 * clears the radius. draw then rebuilds the shape from the tracker instead of following the
	 * tween.
	 */
	public void finishDrag(Point2 position, int nextState,
			Point2 finalFlipPoint) {
		setPosition(toWorld(position));
		this.targetState=nextState;
		
		// A point below the boundary has its y replaced by tracker.nearBottomY() before easing.
		if (this.tracker.isBelowBoundary(this.position))
			this.position.setY(this.tracker.nearBottomY());
		float flipSpeed;
			if (this.targetState==currentState){
				flipSpeed=CurlPage.flipSpeed;
			}else{
				flipSpeed=returnSpeed;
			}	
		this.tracker.applyEasing(this.position, this.matrix);
		
		if (this.targetState==1) {
			this.runAnimation(flipSpeed);
			if (this.tracker.isBelowBoundary(this.position)){
				setAnimationState(ANIMATION_ARBITRARY);
				tracker.clearRadius();
			}
		}else{
			this.runBackAnimation(flipSpeed);
		}
	}

	/**
	 * The tracker bounds put top above bottom in y. With texOffset.y 0, texScale.y 1.4 and a flip
	 * top of 0.1, top is 1.5 and bottom is 0; the flip top y is also 1.5.
	 */
	@Override
	public void setup(WeightedPoint texOffset, MutablePoint texScale) {
		super.setup(texOffset, texScale);
		
		float top = MathUtil.toViewUnits(PageMetrics.getFlipPageTop());

		this.tracker.setOffset(top);
		this.tracker.setBounds(new RectF(texOffset.getX(), top + (texOffset.getY() + texScale.getY()),  texOffset.getX() + texScale.getX(),texOffset.getY()));
		this.tracker.updateTransform(0);

		this.tracker.setFlipTopY(texOffset.getY()+texScale.getY()+MathUtil.toViewUnits(PageMetrics.getFlipPageTop()));
	}
	
	/**
	 * The source link is dropped and the page goes to the pool before the tween is cleared.
	 * Clearing the tween sets NONE, so another tween can start.
	 */
	@Override
	public void onUpdate(TweenEvent event) {
		this.sourcePage = null;
		pool.accept(this);
		playAnimation((PathTween) null);
	}
	
	protected void playAnimation(PathTween animation) {
		startAnimation(animation, this);
	}
	
	/**
	 * Continues the last tween started by any page, with its copied timing. States and matrix come
	 * from other, and the matrix is shared by reference.
	 */
	public void copyStateFrom(CurlPage other) {
		PathTween shared = sharedAnimation;
		PathTween animation;
		if (shared instanceof FlipPathTween) {
			this.ownAnimation.copyFrom((FlipPathTween) shared);
			animation=this.ownAnimation;
		}else{
			animation=this.scratchAnimation;
			animation.copyFrom(shared);
		}
		matrix=other.matrix;
		currentState=other.currentState;
		targetState=other.targetState;
		
		playAnimation(animation);
		
		sourcePage=other;
	}
	
	/**
	 * Works like copyStateFrom but sets a new velocity, acceleration and start time first.
	 */
	public void animateFrom(CurlPage other, float velocity,float acceleration,long startTime) {
		PathTween animation=prepareAnimation(other, velocity, acceleration);
		animation.setStartTime(startTime);
		playAnimation(animation);
	}
	
	public void setPagePool(ValidatorCallback pool) {
		this.pool=pool;
	}

	public void setFrontTextureKey(String imageName) {
		this.frontTextureKey = imageName;
	}

	/**
	 * Becomes false during startFlipTo, which sets targetState to the opposite of currentState.
	 */
	@Override
	public boolean validate() {
		return targetState==currentState;
	}
	
	/**
	 * Builds RectF(left, y+height, right, y), so top holds the larger y; position (0,0) with size
	 * (1,1.4) gives (0, 1.4, 1, 0).
	 */
	public RectF getBounds() {
		Point2 t = getPosition();
		Point2 h = getSize();
		float l,r,tt,b;
		l = t.getX();		
		b = t.getY() + h.getY();
		r = t.getX() + h.getX();
		tt = t.getY();
		return new RectF(l,b,r,tt);
	}
	
	/**
	 * nextState 1 runs the return animation and any other value runs the flip. validate reports
	 * false until the states match again.
	 */
	public void startFlipTo(Point2 position, int nextState) {
		beginFlipBackward(toWorld(position));
		this.currentState=nextState;
		this.targetState = GeometryUtil.opposite(nextState);	
		if (nextState==1) {
			this.startReturnAnimation();
		}else{
			this.startFlipAnimation();	
		}
	}

	public void setBackTextureKey(String textureName) {
		this.backTextureKey = textureName;
	}
	
	public String getFrontTextureKey() {
		return frontTextureKey;
	}
	
	// Коэффициенты меньше 0.0001 по модулю заменяются на -0.0001
	protected float clampMagnitude(float value) {
		// Tiny values of either sign become -0.0001, so both 0.00005 and -0.00005 do. Larger
		// values pass through unchanged.
		return Math.abs(value) < 0.0001f ? -0.0001f : value;
	}
	
	public String getBackTextureKey() {
		return backTextureKey;
	}
	
	@Override
	public void draw() {
		// Nothing is drawn until both textures are in textureIds.
		if (!isVisible())
			return;
		if (textureIds.get(frontTextureKey) == null
				|| textureIds.get(backTextureKey) == null)
			return;
		
		// NONE matches no case, so the page is drawn with the coefficients from the last update.
		switch (animationState) {
			case ANIMATION_ARBITRARY: {
				updateShape();
				break;
			}
			case ANIMATION_SCRIPTED: {
				if (animation != null) {
					// In SCRIPTED state the tween's point drives the tracker, so the shape follows
					// the tween.
					position = animation.getCurrentPoint();
					this.tracker.advance(this.matrix, this.position);
					updateShape();
				}else 
					return;
				break;
			}
		}
		//Draw shape
		GLES20.glUseProgram(programHandle);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false,
				MathUtil.projectionMatrix(), 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (Integer) textureIds.get(frontTextureKey));
		GLES20.glUniform1i(frontSamplerHandle, 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (Integer) textureIds.get(backTextureKey));
		GLES20.glUniform1i(backSamplerHandle, 2);
		GLES20.glVertexAttrib1f(this.transparencyHandle, 0);
		GLES20.glVertexAttrib4f(cylinderHandle, coefA, coefB, coefC, radius);
		GLES20.glVertexAttrib1f(this.directionHandle, sign);
		
		GLES20.glVertexAttrib1f(pageZHandle, getDepth());

		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,0, texCoordBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,0, vertexBuffer);
		
		GLES20.glFrontFace(GLES20.GL_CW);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexBuffer.limit(),GLES20.GL_UNSIGNED_SHORT, indexBuffer);

		GLES20.glDisableVertexAttribArray(texCoordHandle);
		GLES20.glDisableVertexAttribArray(positionHandle);

		GlHelper.checkError("Page draw error");
	}

	public PathTween getAnimation() {
		return animation;
	}
	

	@Override
	public String toString() {
		return super.toString() + " / front: " + getFrontTextureKey() + " / back: " + getBackTextureKey();
	}
}
