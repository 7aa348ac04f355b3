/*
 * Links the page-curl shader program once, keeps its attribute and uniform locations in static
 * fields, and hands them to every CurlPage it creates through setHandles. All pages share one
 * static PenTracker and one mesh cache key, and the mesh grid is sized from the paper aspect. init
 * must run with a current GL context before pages are drawn. resetInitialized makes the next init
 * link the program again and reinstall the math factory.
 */
package com.renreria.bamboopaperforsamsung.curl;

import app.math.MathFactory;
import app.math.geometry.GridSize;
import com.renreria.bamboopaperforsamsung.GlHelper;
import app.engine.math.gl.ProgramMathFactory;

import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.motion.PenTracker;

public class CurlPageFactory extends DrawableFactory {
	
	//Эмуляция лица и оборотной стороны страницы
	private static int programHandle;
	private static int mvpMatrixHandle;
	private static int curlPositionHandle;
	private static int cylinderHandle;
	private static int compareHandle;
	private static int transparencyHandle;
	private static int texCoordHandle;
	private static int frontTextureHandle;
	private static int backTextureHandle;
	private static int pageZHandle;
	/**
	 * Every page passes this same key to MeshDrawable.
	 */
	private static String cacheKey="pageMeshBuffersCacheKey";
	
	private static boolean initialized=false;
	
	/**
	 * Clears the flag, so the next init relinks the program and looks up every handle again.
	 */
	public static void resetInitialized(){
		initialized=false;
	}
		
	@Override
	public void init(){
		if (!initialized){
			// The vertex shader reads the line a, b, c and the radius from aCylinder. With a
			// nonzero radius, calculateIntersection finds each vertex's perpendicular foot on the
			// line, and vertices below that foot in y are curled. Within R < PI*radius,
			// calcWrapping moves a vertex onto the cylinder; beyond that, calcWrapped lays it flat
			// at z = 2*radius. At R = PI*radius, both functions give a chord of 2*radius, ck 0, z
			// 2*radius and a shift of PI*radius, so the two pieces meet.
			String vertexShaderCode =
				"precision mediump float;\n" +
				"uniform mat4 uCurlMVPMatrix;\n" +
				"attribute vec4 aCylinder;\n" +
				"attribute vec4 aCurlPosition;\n" +
				"attribute vec2 aCurlTextureCoord;\n" +
				"attribute float aSPaperCompareRes;\n" +
				"attribute float transparency;\n" +
				"attribute float aPageZ;\n" +
				"varying vec3 vNormal;\n" +
				"varying vec4 outColor;\n" +
				"varying vec2 vTextureCoord;\n" +
				"varying float alpha;\n" +
				"const float PI_2 = 1.5707963;\n" +
				"const float PI   = 3.1415926;\n" +
				"const float MAX_DISTANCE = 0.01;\n" +
				"const vec3 not_wrapped_normal = vec3(0.0, 0.0, 1.0);\n" +
				"const vec3 wrapped_normal = vec3(0.0, 0.0, -1.0);\n" +
				"const float not_wrapped_alpha  = 1.0;\n" +
				"const float wrapped_alpha  = 0.5;\n" +
				"struct Line {\n" +
				" float a;\n" +
				" float b;\n" +
				" float c;\n" +
				"};\n" +
				"\n" +
				"struct LineInfo {\n" +
				" float k1;\n" +
				" float k2;\n" +
				" float k3;\n" +
				"};\n" +
				"\n" +
				"LineInfo calcLineInfo(Line line) {\n" +
				"  float tmp = line.a * line.a + line.b * line.b;\n" +
				"  float k1 = line.b * line.c / tmp;\n" +
				"  float k2 = line.a * line.a / tmp;\n" +
				"  float k3 = line.a * line.b / tmp;\n" +
				"  return LineInfo(k1, k2, k3);\n" +
				"}\n" +
				"\n" +
				"float getAlpha(Line cylinderLine) {\n" +
				"  if (cylinderLine.b == 0.0) {\n" +
				"    return PI_2;\n" +
				"  } else if(cylinderLine.a == 0.0){\n" +
				"  \t return PI;\n" +
				"  }else{\n" +
				"    return atan(  (1.0-2.0*aSPaperCompareRes)* cylinderLine.a / cylinderLine.b );\n" +
				"  }\n" +
				"}\n" +
				"\n" +
				"vec2 calculateIntersection(LineInfo lineInfo, Line line, vec2 vertex) {\n" +
				"  float y = -lineInfo.k1 + lineInfo.k2 * vertex.y - lineInfo.k3 * vertex.x;\n" +
				"  float x;\n" +
				"  if (line.b == 0.0) {\n" +
				"    x = - line.c / line.a;\n" +
				"  } else {\n" +
				"    if (line.a == 0.0) {\n" +
				"      x = vertex.x;\n" +
				"\t   y = - line.c / line.b;\n" +
				"    } else {\n" +
				"      x = - (line.b * y + line.c) / line.a;\n" +
				"  }}\n" +
				"  return vec2(x, y);\n" +
				"}\n" +
				"\n" +
				"void calcWrapping(inout vec4 vertex, float alpha, float radius, float R) {\n" +
				"  float directionRatio = sign(alpha);\n" +
				"  float c_const = radius * sqrt(2.0 * (1.0 - cos(R/radius)));\n" +
				"  float radius2 = radius * 2.0;\n" +
				"  float ck = c_const * cos(R/radius2);\n" +
				"  vertex.z = c_const * sin(R/radius2);\n" +
				"  vertex.x = vertex.x +  (1.0-2.0*aSPaperCompareRes)*directionRatio * sin(alpha) * (R - ck);\n" +
				"  vertex.y = vertex.y + directionRatio * cos(alpha) * (R - ck);\n" +
				"}\n" +
				"\n" +
				"void calcWrapped(inout vec4 vertex, float alpha, float radius, float R) {\n" +
				"  float directionRatio = sign(alpha);\n" +
				"  float tmp = 2.0 * R - PI * radius;\n" +
				"  float directionKoef = (2.0*aSPaperCompareRes-1.0);\n" +
				"  vertex.x = vertex.x - directionKoef * directionRatio * sin(alpha) * tmp;\n" +
				"  vertex.y = vertex.y + directionRatio * cos(alpha) * tmp;\n" +
				"  vertex.z  = 2.0 * radius;\n" +
				"}\n" +
				"\n" +
				"float calculateDistance2(Line line, vec2 vertex) {\n" +
				"  float up = line.a * vertex.x  + line.b * vertex.y + line.c;\n" +
				"  return abs( up / sqrt( line.a * line.a + line.b * line.b )  );\n" +
				"}\n" +
				"\n" +
				"float calculateWrappingAlpha(float R, float Rmax) {\n" +
				"  return wrapped_alpha + (not_wrapped_alpha - wrapped_alpha) * (Rmax - R) / Rmax;\n" +
				"}\n" +
				"\n" +
				"void main() {\n" +
				"  vec4 vCurlPosition = aCurlPosition;\n" +
				"  float uRadius = aCylinder.w;\n" +
				"  vNormal = not_wrapped_normal;\n" +
				"  alpha = not_wrapped_alpha;\n" +
				"  vCurlPosition.z =aPageZ;\n" +
				"  if (uRadius != 0.0) {\n" +
				"    bool sPaperCompare = aSPaperCompareRes == 1.0;" +
				"    Line cylinderLine = Line(aCylinder.x, aCylinder.y, aCylinder.z);\n" +
				"    LineInfo lineInfo = calcLineInfo(cylinderLine);\n" +
				"    vec2 intersectionVertex = calculateIntersection(lineInfo, cylinderLine, aCurlPosition.xy);\n" +
				"    outColor = vec4(0.0, 0.0, 1.0, 1.0);\n" +
				"\t float curlZ = vCurlPosition.z;\n" +
				"\tif (aCurlPosition.y < intersectionVertex.y) {\n" +
				"      float R = distance(intersectionVertex, aCurlPosition.xy);\n" +
				"      float Rmax = PI * uRadius;\n" +
				"      float cylinderAlpha = getAlpha(cylinderLine);\n" +
				"      if (R < Rmax) {\n" +
				"        calcWrapping(vCurlPosition, cylinderAlpha, uRadius, R);\n" +
				"        outColor = vec4(0.0, 1.0, 0.0, 1.0);\n" +
				"        vNormal = vec3(intersectionVertex.x, intersectionVertex.y, uRadius) - vec3(vCurlPosition);\n" +
				"\t\t\t\t if(R > (Rmax/2.0))\n" +
				"  \t\t\t\tvCurlPosition.z = 0.5;\n" +
				"else vCurlPosition.z = curlZ;\n" +
				"        if (transparency > 0.0) { alpha = calculateWrappingAlpha(R, Rmax); };\n" +
				"       } else {\n" +
				"        calcWrapped(vCurlPosition, cylinderAlpha, uRadius, R);\n" +
				"        outColor = vec4(1.0, 0.0, 0.0, 1.0);\n" +
				"        vNormal = wrapped_normal;\n" +
				"\t\t vCurlPosition.z = 0.5;\n" +
				"        if (transparency > 0.0) { alpha = wrapped_alpha; };\n" +
				"      }\n" +
				"    };\n" +
				"  vec2 br_edge = vec2(1.0, 0.0);\n" +
				"  vec2 br_cross = calculateIntersection(lineInfo, cylinderLine, br_edge);\n" +
				"}else{\n" +
				"\toutColor = vec4(0.0, 0.0, 1.0, 1.0);\n" +
				"}\n" +
				"  gl_Position = uCurlMVPMatrix * vCurlPosition;\n" +
				"  vTextureCoord = aCurlTextureCoord;\n" +
				"}\n";
			
			// The fragment shader samples the front texture unless the normal's z is below 0; then
			// it uses the back texture and brightens it. Brightness is dfs + (1-dfs)*df, with dfs
			// 0.5 on the front and 0.6 on the back. A flat front with normal (0,0,1) gives 1.0. On
			// a flat back, df 1 is curved to 1.17, giving 0.6+0.4*1.17 = 1.068.
			String fragmentShaderCode =
					"precision highp float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"varying vec4 outColor;\n" +
					"varying vec3 vNormal;\n" +
					"vec4 tmpColor;\n" +
					"uniform sampler2D textureFront;\n" +
					"uniform sampler2D textureBack;\n" +
					"varying float alpha;\n" +
					"const vec3 L = vec3(0.0 ,  0.0 ,  1.0);\n" +
					"const vec3 E = vec3(0.5 ,  0.6 ,  1.0);\n" +
					"const float diffuse=0.5;" +
					"const vec3 DiffuseMaterial = vec3(0.15);\n" +
					"const vec3 SpecularMaterial = vec3(0.15);\n" +
					"void main() {\n" +
					"  tmpColor = outColor;\n" +
					"  vec3 N = normalize(vNormal);\n" +
					"  vec3 H = normalize(L + E);\n" +
					"  float df = abs(dot(N, L));\n" +
					"  float sf = max(0.0, dot(N, H));\n" +
					"  vec3 light = df * DiffuseMaterial;\n" +
					"  tmpColor = texture2D(textureFront, vTextureCoord);\n" +
					"float dfs=diffuse; if(N.z < 0.0){\n" +
					"\t//tmpColor.x = tmpColor.y = tmpColor.z = 1.0;\n" +
					"\tdfs+=0.10;\n" +
					"\tfloat lightestColor = 1.17;\n" +
					"\tdf = -lightestColor*df*df + 2.0 *lightestColor* df;\n" +
					"  tmpColor = texture2D(textureBack, vTextureCoord);\n" +
					" }   df = dfs + (1.0-dfs)*df;\n" +
					"// + vec4(light.x, light.y, light.z, 0.0);\n" +
					"  gl_FragColor = vec4(df * tmpColor.x, df * tmpColor.y, df * tmpColor.z, tmpColor.a);\n" +
					"}\n";
	
			// Linked once per init cycle. The handle is static, so every page shares it.
			programHandle=GlHelper.linkProgram(vertexShaderCode, fragmentShaderCode);
			
			mvpMatrixHandle=GlHelper.getUniformLocation(programHandle, "uCurlMVPMatrix");
			curlPositionHandle=GlHelper.getAttribLocation(programHandle,"aCurlPosition");
			cylinderHandle= GlHelper.getAttribLocation(programHandle,"aCylinder");
			// aSPaperCompareRes receives CurlPage.sign. The shader's 1-2*sign is +1 for 0 and -1
			// for 1, which flips the x offset of the wrap and the angle in getAlpha.
			compareHandle= GlHelper.getAttribLocation(programHandle,"aSPaperCompareRes");
			// With a value above 0, wrapped vertices fade alpha from 1 toward 0.5.
			transparencyHandle= GlHelper.getAttribLocation(programHandle,"transparency");
			texCoordHandle=GlHelper.getAttribLocation(programHandle,"aCurlTextureCoord");

			frontTextureHandle=GlHelper.getUniformLocation(programHandle,"textureFront");
			backTextureHandle=GlHelper.getUniformLocation(programHandle, "textureBack");
			
			// aPageZ sets the depth of unwrapped vertices. The far half of the wrap and the
			// flat-on-top part are forced to z 0.5.
			pageZHandle=GlHelper.getAttribLocation(programHandle, "aPageZ");
			
			// A new ProgramMathFactory is built from the current MathFactory instance, bound to this
			// program, and installed as the new instance. Each reset followed by init repeats this
			// on the instance that is current then.
			ProgramMathFactory factory=new ProgramMathFactory(MathFactory.getInstance());
			factory.setProgram(programHandle);
			MathFactory.setInstance(factory);	
			
			initialized=true;
		}
	}
	//Direct tracker reference
	//Drag animation helper
	protected static PenTracker tracker=null;
	
	/**
	 * The argument order must match CurlPage.setHandles.
	 */
	protected void applyHandles(CurlPage page){
		page.setHandles(programHandle,  mvpMatrixHandle,  curlPositionHandle, cylinderHandle,  compareHandle,  transparencyHandle,  texCoordHandle,  frontTextureHandle,  backTextureHandle,pageZHandle);
	}
	
	@Override
	protected void configure(MeshDrawable toConfigure){
		// Throws ClassCastException for any MeshDrawable that is not a CurlPage.
		applyHandles((CurlPage)toConfigure);
	}

	/**
	 * Gives each page the shared tracker and cache key. The method is protected, so a subclass can
	 * return another CurlPage type.
	 */
	protected CurlPage newCurlPage(){
		return new CurlPage(tracker, cacheKey);
	}

	@Override
	protected MeshDrawable createDrawable() {
		return newCurlPage();
	}
	public CurlPageFactory(){
		// The grid is 50 by 50/aspect, truncated; an aspect of 0.7 gives 50 by 71.
		super(new GridSize(50,(int)(50f/PageMetrics.getPaperAspect())));
		// The tracker is created only once, even if several factories are built.
		if (tracker==null)
			tracker=new PenTracker();
	}
}
