/*
 * Shows a panorama bitmap textured onto the inside of a sphere in an OpenGL ES 2.0 GLSurfaceView,
 * and turns the view with the gyroscope. PanoramaHelper owns the surface view and the sensor
 * registrations, and the host's lifecycle must call its onResume and onPause. Gyroscope events are
 * integrated into angles. Those angles are written into the inner Ball renderer's xAngle and
 * yAngle, which Ball reads on the GL thread in onDrawFrame and turns into a rotation matrix. Ball
 * builds the sphere mesh once, when it is constructed; the shader program, texture and attribute
 * pointers are set up in onSurfaceChanged.
 */
package com.v1.vr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.v1.vr.R;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.TimGL2Utils;
import com.v1.vr.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoramaHelper implements SensorEventListener {
    private static final String TAG = "PanoramaHelper";
    /**
     * Sensor event timestamps are in nanoseconds; multiplying a difference by this gives seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f; //转s
    private Context mCxt;
    private GLSurfaceView mGlSurfaceView;//GL主界面
    private Bitmap mBitmap;
    private SensorManager mSensorManager;//声明一个SensorManager
    private Sensor mGyroscopeSensor;//陀螺仪
    private Sensor mAccelerometerSensor;//加速度
    private Sensor mMagneticSensor;//磁场
    /**
     * Timestamp of the previous gyroscope event; 0 means there is none yet, so the next event only
     * records its time.
     */
    private long timestamp;
    /**
     * Running rotation about the device x, y and z axes in radians, summed from gyroscope rates;
     * onPause does not clear it, so the view keeps its angle across a pause.
     */
    private float[] angle = new float[3];
    private Ball mBall;

    /**
     * initView must run before initData, because initData attaches the renderer to the surface
     * view that initView creates.
     */
    public PanoramaHelper(Context cxt) {
        mCxt = cxt;
        initView();
        initData();
    }

    /**
     * Ball creates its texture from the bitmap only in onSurfaceChanged, so a bitmap set after the
     * surface exists is uploaded on the next surface change.
     */
    public void setBitmap(Bitmap bm) {
        mBitmap = bm;
        if (mBall != null) {
            mBall.setBitmap(mBitmap);
        }
    }

    public GLSurfaceView getGlSurfaceView() {
        return mGlSurfaceView;
    }

    private void initView() {
        mGlSurfaceView = new GLSurfaceView(mCxt);
        // GLSurfaceView requires the client version to be chosen before setRenderer, which happens
        // later in initData.
        mGlSurfaceView.setEGLContextClientVersion(2);// 设置opengl es的版本
        mSensorManager = (SensorManager) mCxt.getSystemService(Context.SENSOR_SERVICE);
        mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//获取地磁传感器
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//获取加速度传感器
        mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);//获取陀螺仪

    }

    private void initData() {
        // A default image, so the sphere has a texture before setBitmap is called.
        mBitmap = Utils.resourceIdToBitmap(mCxt, R.mipmap.icon_common_default);
        mBall = new Ball(mCxt, mBitmap);
        if (mGlSurfaceView != null) {
            mGlSurfaceView.setRenderer(mBall);
        }
    }

    /**
     * All three sensors report to this same listener, and onSensorChanged tells them apart by
     * type; SENSOR_DELAY_GAME gives a faster rate than the normal one, which keeps each gyroscope
     * integration step short.
     */
    public void onResume() {
        if (mSensorManager != null) {
            //注册监听陀螺仪
            mSensorManager.registerListener(this, mGyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
            //注册监听地磁传感，及加速度传感器
            mSensorManager.registerListener(this, mMagneticSensor, SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (mGlSurfaceView != null) {
            mGlSurfaceView.onResume();
        }
    }

    public void onPause() {
        //取消监听器
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Clearing the timestamp stops the first gyroscope event after resuming from integrating
        // over the whole paused time as one step.
        timestamp = 0;
        if (mGlSurfaceView != null) {
            mGlSurfaceView.onPause();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float totalAcceleration;
        //加速度及磁场变化
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {//加速度传感器发生变化
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            totalAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
            Logger.i("TAG","x------------->"+x);
            Logger.i("TAG","y------------>"+y);
            Logger.i("TAG","z----------->"+z);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {//地磁传感器发生变化
            //获取三个方向数值
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            Logger.i("TAG","x------------->"+x);
            Logger.i("TAG","y------------>"+y);
            Logger.i("TAG","z----------->"+z);

        }
        // 陀螺仪发生变化
        else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            if (timestamp != 0) {
                // 两次事件之间的时间间隔有多长
                final float dT = (event.timestamp - timestamp) * NS2S;
                angle[0] += event.values[0] * dT;
                angle[1] += event.values[1] * dT;
                angle[2] += event.values[2] * dT;
                // 把弧度转成角度
                float anglex = (float) Math.toDegrees(angle[0]);
                float angley = (float) Math.toDegrees(angle[1]);
                float anglez = (float) Math.toDegrees(angle[2]);
                Logger.i("TAG","anglex------------>"+anglex);
                Logger.i("TAG","angley------------>"+angley);
                Logger.i("TAG","anglez------------>"+anglez);
                //根据陀螺仪数据  改变渲染矩阵 更改视角
                mBall.xAngle = anglex;
                mBall.yAngle = angley;
            }
            timestamp = event.timestamp;
        }
    }

    /**
     * 球体
     */
    public class Ball implements GLSurfaceView.Renderer {
        private Context mContext;
        private Bitmap mBitmap;//全景图片
        /**
         * Number of vertices drawn by glDrawArrays: 36 × 36 cells × 6 vertices = 7776.
         */
        private int mSize;// 顶点个数
        private int textrueID;
        private int mProgram;
        private FloatBuffer vertexBuff;
        private FloatBuffer textureBuff;
        /**
         * After onSurfaceChanged this holds the projection, the translation and the scale
         * together.
         */
        private final float[] projectMatrix = new float[16];//一个4x4的投影矩阵
        /**
         * Per-frame rotation built from the angles; it is reset to identity after each use.
         */
        final float[] mCurrMatrix = new float[16];//摄像头矩阵
        final float[] mMVPMatrix = new float[16];//最后起作用的总变换矩阵
        //共享的变换矩阵句柄
        private int mUProjectMatrixHandler;
        // 顶点坐标
        private int mAPositionHandler;
        // 纹理坐标
        private int mATextureCoordHandler;
        /**
         * Angles in degrees, written from the sensor callback and read in onDrawFrame.
         */
        public float xAngle;//绕x轴旋转的角度
        public float yAngle;//绕y轴旋转的角度
        public float zAngle;//绕z轴旋转的角度

        public Ball(Context context, Bitmap bitmap) {
            mContext = context;
            mBitmap = bitmap;
            init();
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        /**
         * Builds the sphere as a 36 × 36 grid. x steps the polar angle by sliceAngle / 2 = 5
         * degrees, from 0 to 180, and y steps the longitude by 10 degrees around the full circle.
         * Each cell becomes two triangles with their own copies of the corner vertices.
         */
        private void init() {

            //切成36份
            int slices = 36;
            //2pi的36分之一
            double sliceAngle = Math.PI * 2 / slices;
            // 切割成36*36的正方形纹理 --> 与多边形一一对应
            double perWidth = 1.0f / slices;
            double perHeight = 1.0f / slices;
            ArrayList<Float> tempTextureList = new ArrayList<>();
            ArrayList<Float> tempVertexList = new ArrayList<>();
            for (int x = 0; x < slices; x++) { // latitude
                for (int y = 0; y < slices; y++) { // longitude
                    // Texture coordinates are u = y / 36, following longitude, and v = x / 36,
                    // following the polar angle, so the whole bitmap wraps once around the sphere;
                    // for x = 2, y = 3 the first corner is (3/36, 2/36).
                    float wCurrent = (float) (x * perHeight);
                    float hCurrent = (float) (y * perWidth);
                    float wNext = (float) ((x + 1) * perHeight);
                    float hNext = (float) (y * perWidth);
                    float wTop = (float) ((x + 1) * perHeight);
                    float hTop = (float) ((y + 1) * perWidth);
                    float wBottom = (float) (x * perHeight);
                    float hBottom = (float) ((y + 1) * perWidth);


                    // These six pairs must keep the same corner order as the six vertices added
                    // below: (x,y), (x+1,y), (x+1,y+1), then (x+1,y+1), (x,y+1), (x,y).
                    tempTextureList.add(Float.valueOf(hCurrent));
                    tempTextureList.add(Float.valueOf(wCurrent));
                    tempTextureList.add(Float.valueOf(hNext));
                    tempTextureList.add(Float.valueOf(wNext));
                    tempTextureList.add(Float.valueOf(hTop));
                    tempTextureList.add(Float.valueOf(wTop));

                    tempTextureList.add(Float.valueOf(hTop));
                    tempTextureList.add(Float.valueOf(wTop));
                    tempTextureList.add(Float.valueOf(hBottom));
                    tempTextureList.add(Float.valueOf(wBottom));
                    tempTextureList.add(Float.valueOf(hCurrent));
                    tempTextureList.add(Float.valueOf(wCurrent));


                    // 记录当前点的值的运算过程
                    // 矩形的左上角
                    float r1 = (float) (Math.sin(x * sliceAngle / 2) * Math.cos(y * sliceAngle));
                    float r1H = (float) (Math.sin(x * sliceAngle / 2) * Math.sin(y * sliceAngle));
                    float r1W = (float) (Math.cos(x * sliceAngle / 2));

                    // 矩形的右上角
                    float r2 = (float) (Math.sin((x + 1) * sliceAngle / 2) * Math.cos((y) * sliceAngle));
                    float r2H = (float) (Math.sin((x + 1) * sliceAngle / 2) * Math.sin((y) * sliceAngle));
                    float r2W = (float) (Math.cos((x + 1) * sliceAngle / 2));

                    // 矩形的右下角
                    float r3 = (float) (Math.sin((x + 1) * sliceAngle / 2) * Math.cos((y + 1) * sliceAngle));
                    float r3H = (float) (Math.sin((x + 1) * sliceAngle / 2) * Math.sin((y + 1) * sliceAngle));
                    float r3W = (float) (Math.cos((x + 1) * sliceAngle / 2));


                    // 矩形的左下角
                    float r4 = (float) (Math.sin((x) * sliceAngle / 2) * Math.cos((y + 1) * sliceAngle));
                    float r4H = (float) (Math.sin((x) * sliceAngle / 2) * Math.sin((y + 1) * sliceAngle));
                    float r4W = (float) (Math.cos((x) * sliceAngle / 2));


                    // Stored as (r, rW, rH), which puts the cos φ term in the y slot.
                    tempVertexList.add(Float.valueOf(r1));
                    tempVertexList.add(Float.valueOf(r1W));
                    tempVertexList.add(Float.valueOf(r1H));

                    tempVertexList.add(Float.valueOf(r2));
                    tempVertexList.add(Float.valueOf(r2W));
                    tempVertexList.add(Float.valueOf(r2H));


                    tempVertexList.add(Float.valueOf(r3));
                    tempVertexList.add(Float.valueOf(r3W));
                    tempVertexList.add(Float.valueOf(r3H));

                    tempVertexList.add(Float.valueOf(r3));
                    tempVertexList.add(Float.valueOf(r3W));
                    tempVertexList.add(Float.valueOf(r3H));

                    tempVertexList.add(Float.valueOf(r4));
                    tempVertexList.add(Float.valueOf(r4W));
                    tempVertexList.add(Float.valueOf(r4H));

                    tempVertexList.add(Float.valueOf(r1));
                    tempVertexList.add(Float.valueOf(r1W));
                    tempVertexList.add(Float.valueOf(r1H));
                }
            }
            //坐标数除以3
            mSize = tempVertexList.size() / 3;
            //纹理坐标,两个值,宽和高
            float[] tempTextureAarry = new float[mSize * 2];
            for (int i = 0; i < tempTextureAarry.length; i++) {
                tempTextureAarry[i] = tempTextureList.get(i);
            }
            // The buffer is direct and in native byte order, 4 bytes per float, because
            // glVertexAttribPointer reads it as native memory outside the Java heap.
            textureBuff = ByteBuffer.allocateDirect(tempTextureAarry.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureBuff.put(tempTextureAarry);
            // Rewinding after put makes GL read from the first float.
            textureBuff.position(0);

            //顶点坐标，三个值，x,y,z
            float[] tempVertexAarry = new float[mSize * 3];
            for (int i = 0; i < tempVertexAarry.length; i++) {
                tempVertexAarry[i] = tempVertexList.get(i);
            }
            vertexBuff = ByteBuffer.allocateDirect(tempVertexAarry.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuff.put(tempVertexAarry);
            vertexBuff.position(0);
        }


        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        }

        /**
         * The rotation is built on mCurrMatrix here and consumed by getfinalMVPMatrix later in
         * this method, which resets it to identity. Each frame therefore rotates from scratch by
         * the absolute angles instead of adding to the previous frame. The angles are negated so
         * the scene turns opposite to the device.
         */
        @Override
        public void onDrawFrame(GL10 unused) {
            //根据x,y,z角度，计算相应的矩阵
            Matrix.rotateM(mCurrMatrix, 0, -xAngle, 1, 0, 0);
            Matrix.rotateM(mCurrMatrix, 0, -yAngle, 0, 1, 0);
            Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0, 0, 1);
            //设置背景色
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            //清除颜色缓存和深度缓存位
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // 激活纹理单元
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // 绑定纹理id
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textrueID);
            //将最后起作用的mMVPMatrix传给顶点着色器
            GLES20.glUniformMatrix4fv(mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(), 0);
            //绘制
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mSize);
        }


        ///设置后起作用的变换矩阵，这里相当于总变换矩阵
        public float[] getfinalMVPMatrix() {
            //矩阵相乘，矩阵顺序左->右  变换顺序右->左
            Matrix.multiplyMM(mMVPMatrix, 0, projectMatrix, 0, mCurrMatrix, 0);
            //将摄影机矩阵置为单位矩阵
            Matrix.setIdentityM(mCurrMatrix, 0);
            // mMVPMatrix = projectMatrix × rotation, so a vertex is rotated first, then scaled,
            // moved and projected.
            return mMVPMatrix;
        }


        /**
         * Runs after the surface is created and on every size change, before the first
         * onDrawFrame; all GL setup lives here because onSurfaceCreated is empty.
         */
        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            //设置视窗大小及位置
            GLES20.glViewport(0, 0, width, height);
            // 剔除背面 减少运算
            GLES20.glEnable(GLES20.GL_CULL_FACE);

            //计算GLSurfaceView的宽高比
            float ratio = (float) width / height;
            // For a 1080 × 1920 surface the ratio is 0.5625, so the near plane at distance 1 spans
            // x from -0.5625 to 0.5625 and y from -1 to 1. The translate and scale below multiply
            // onto the right, so a vertex is scaled by 4 and then moved to a centre at z = -2. The
            // camera at the origin is 2 units from the centre of this radius-4 sphere and sits
            // inside it, and the farthest point, at distance 6, lies within the far plane at 20.
            Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, 1, 20);
            Matrix.setIdentityM(mCurrMatrix, 0);
            // Clears the rotation so the first frame starts from identity.
            Matrix.setIdentityM(mMVPMatrix, 0);
            //设置项目对象矩阵,相当于camera平移到点（0,0,-2）
            Matrix.translateM(projectMatrix, 0, 0, 0, -2);
            //根据球体半径放大
            Matrix.scaleM(projectMatrix, 0, 4, 4, 4);

            // The program and texture are created again on every surface change, and the handles
            // below are looked up again with them.
            mProgram = TimGL2Utils.getProgram(mContext);
            GLES20.glUseProgram(mProgram);
            mAPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
            mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uProjectMatrix");
            mATextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");

            Logger.i(TAG, "mAPositionHandler:" + mAPositionHandler);
            Logger.i(TAG, "mUProjectMatrixHandler:" + mUProjectMatrixHandler);
            Logger.i(TAG, "mATextureCoordHandler:" + mATextureCoordHandler);
            // Without a bitmap, textrueID keeps its last value, which is 0 before any upload.
            if (mBitmap != null) {
                textrueID = TimGL2Utils.bindTexture(mBitmap);
                Logger.i(TAG, "textureID:" + textrueID);
            }
            //设置着色器参数 第二个参数表示一个顶点的维度
            GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexBuff);
            //设置着色器参数 第二个参数表示一个顶点的维度
            GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureBuff);
            //启用顶点的句柄
            GLES20.glEnableVertexAttribArray(mAPositionHandler);
            // The attribute pointers refer to the client-side buffers built in init and stay
            // enabled, so onDrawFrame only binds the texture, sets the matrix and draws.
            GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
        }

    }

}
