/*
 * Draws a horizontal bar texture cropped to a fill fraction. changePosition records an offset from
 * startX, and act() copies the actor's rotation and scale into fields and then calls updateFrame,
 * which turns that offset into progress and into the source and drawn widths that draw() passes to
 * the batch.
 */
package cards;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Texture;

/**
 * Draws at the fixed startX, startY, drawnWidth wide and drawnHeight high. positionX only feeds
 * progress.
 */
public class ProgressSprite extends Actor {
	public float scaling;
	public float positionY;

	public float rotationAngle;
	int sourceX;
	int sourceY;

	float progress;

	Texture texture;
	public float positionX;
	public float width;
	public float height;
	public float startX;
	public float startY;
	int sourceWidth;
	int sourceHeight;
	public float drawnWidth;
	public float drawnHeight;

	public ProgressSprite(Group parent, Texture texture, float x, float y, float w, float h) {
		this.texture = texture;
		this.positionX = x;
		this.positionY = y;
		this.width = w;
		this.height = h;
		this.startX = x;
		this.startY = y;
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		parent.addActor(this);
		setScale(1f);
		setRotation(0);
		setSize(w, h);
		setOrigin(getWidth() / 2f, getHeight() / 2f);
		sourceWidth = 0;
		sourceHeight = texture.getHeight();
		drawnWidth = 0;
		drawnHeight = h;
		// At this point positionX equals startX, so progress is 0 and the bar starts empty.
		updateFrame();
		setPosition(x, y);
		setSize(w, h);
	}

	// crops the bar texture to the fraction that has been filled so far
	private void updateFrame() {
		// Example: with width 100 and a texture 200 px wide, positionX = startX + 40 gives
		// progress 0.4, sourceWidth 80 and drawnWidth 40. Any offset of width or more clamps to 1
		// and uses the whole texture.
		this.progress = (this.positionX - this.startX) / this.width;
		if (this.progress >= 1f) {
			sourceWidth = texture.getWidth();
			this.progress = 1f;
		} else
			sourceWidth = (int) (texture.getWidth() * this.progress);

		this.drawnWidth = this.progress * this.width;
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		this.rotationAngle = getRotation();
		this.scaling = getScaleX();
		this.scaleY = getScaleY();
		updateFrame();
	}

	public float scaleY;

	public void changePosition(float x, float y) {
		// x is an offset from startX, so passing a fraction times getWidth() becomes that fraction
		// as progress on the next act().
		this.positionX = this.startX + x;
		setPosition(this.positionX, y);

	}

	@Override
	public void draw(Batch batch, float a) {

		batch.draw(this.texture, this.startX, this.startY, this.width / 2f, this.height / 2f, this.drawnWidth, drawnHeight,
				this.scaling, this.scaleY, this.rotationAngle, this.sourceX, this.sourceY, this.sourceWidth,
				this.sourceHeight, false, false);
	}
}
