/*
 * Keeps an index, width and height given at construction and packs a half-size offset into a
 * native-order direct float buffer for OpenGL. originX and originY shift a coordinate back by half
 * of a given scale.
 */
package com.renreria.bamboopaperforsamsung.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QuadRect
{
	private int index;
	private int width;
	private int height;
	private FloatBuffer vertexBuffer;

	public QuadRect(int indexAfterScaling, int widthBeforeScaling, int heightBeforeScaling)
	{
		setIndex(indexAfterScaling);
		setWidth(widthBeforeScaling);
		setHeight(heightBeforeScaling);

		// Integer division runs before the float conversion, so a width of 5 stores -2, not -2.5.
		float[] vertexData = new float[]
		{
				-widthBeforeScaling / 2,	-heightBeforeScaling / 2,
		};

		// convert them to float buffers for OpenGL
		int bytesPerFloat = 4;

		vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * bytesPerFloat)
		    .order(ByteOrder.nativeOrder())
		    .asFloatBuffer();
		vertexBuffer.put(vertexData).position(0);

	}
	private void setIndex(int index)
	{
		this.index = index;
	}
	private void setWidth(int widthBeforeScaling)
	{
		this.width = widthBeforeScaling;
	}
	private void setHeight(int heightBeforeScaling)
	{
		this.height = heightBeforeScaling;
	}
	/**
	 * Example: an x of 10 with a scale of 4 gives 8. Width and height play no part in the result.
	 */
	public float originX(float x, float scale)
	{
		return x - scale / 2f;
	}
	public int getIndex()
	{
		return index;
	}
	public float originY(float y, float scale)
	{
		return y - scale / 2f;
	}
	public int getWidth()
	{
		return width;
	}
	public int getHeight()
	{
		return height;
	}

}
