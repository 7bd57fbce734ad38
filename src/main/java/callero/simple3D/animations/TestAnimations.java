/*
 * Demo that opens a GL window with a camera, one point light and ten spheres, and gives each
 * sphere a wobble and an orbit animation. The animations are stored in an AnimationManager that
 * runs on its own thread and changes sphere scale and position, while the main thread draws the
 * scene until the window is closed, then stops the animation loop.
 */
package callero.simple3D.animations;

import calvemex.ThreadManager;

import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.PointLight;
import callero.simple3D.SceneGL;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;

public class TestAnimations {

    private static class WobbleAnimation extends Animation {
        private Primitive3D obj;
        private int count;
        private double speed;
        public WobbleAnimation(Primitive3D obj,double speed){
            this.obj = obj;
            this.speed = speed;
        }
        @Override
        protected void updateFrame() {
            // Since sin(π+t) = −sin(t), x and z shrink while y grows; each factor ranges from 0.5
            // to 2.5, and with speed 0.01 one cycle takes about 628 frames.
            obj.setScale(1.5+Math.sin(Math.PI+count*speed),1.5+Math.sin(count*speed),1.5+Math.sin(Math.PI+count*speed));
            count++;
        }

        @Override
        protected long getTimeToNextUpdate() {
            long timeNow = System.currentTimeMillis();
            // Targets about 15 ms measured from the tick that ran this frame, minus the time
            // already spent, and is clamped at 0 so a slow frame asks for an immediate next
            // update.
            return Math.max(0, 15 - (timeNow - lastTickTime));
        }
        public boolean isFinished(){
            return false;
        }


        @Override
        protected void reset() {
            count = 0;
        }
    }
    private static class RotateAnimation extends Animation {
        private Primitive3D obj;
        private int count;
        private double speed;
        public RotateAnimation(Primitive3D obj,double speed){
            this.obj = obj;
            this.speed = speed;
        }
        @Override
        protected void updateFrame() {
            Transform transform = obj.getCurrentTransform();
            Vector3Df position = transform.getPosition();
            float dist = position.length3D();
            // Keeps the current distance from the origin, so sin and cos of count·speed trace a
            // circle of that radius; at count 0 the values are (0, dist).
            obj.setTransform(0,0,0,Math.sin(count*speed)*dist,Math.cos(count*speed)*dist,0);
            count++;
        }

        @Override
        protected long getTimeToNextUpdate() {
            long timeNow = System.currentTimeMillis();
            return Math.max(0, 15 - (timeNow - lastTickTime));
        }
        public boolean isFinished(){
            return false;
        }


        @Override
        protected void reset() {
            count = 0;
        }
    }

    private static void startMainLoop(){
        // A GLFW window: SceneGL makes its GL calls on this thread, which an AWT canvas context
        // does not allow.
        ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!",1400,1200,true,false);
        vp.enableDepthTest();
        AnimationManager animManager = new AnimationManager();
        Thread animControlThread = ThreadManager.provide("Animation control thread",animManager);

        Camera cam = new Camera();
        // 90° field of view converted to radians, aspect ratio from the window size, near plane 1
        // and far plane 100.
        cam.setPerspective((float) Math.toRadians(90), (float) vp.getXSize()/vp.getYSize(), 1.0f, 100.0f);
        cam.setPosition(0.0f, 5, 10.0f);
        cam.lookAt(0,0,0);

        SceneGL sc = new SceneGL(vp,cam);
        sc.setEnvironLightIntensity(0.1f);

        PointLight light = new PointLight(cam,new Vector3D(1,1,1),20,null);
        light.setPosition(4,7,8);
        sc.addpointLight(light);

        ShaderInterface blinnShader = ShaderFactory.getBlinnShader(cam,vp);

        Primitive3D[] spheres = new Primitive3D[10];
        for(int i = 0;i<spheres.length;i++) {
            spheres[i] = Primitive3DPrototypes.sphere(.5, 5, new SimpleColor(205, 250, 50), blinnShader);

            // Sphere i starts at x = −9+2i and y = −4.5+i, a diagonal line from (−9,−4.5) to
            // (9,4.5).
            spheres[i].setTransform(0,0,0,-9+i*2,-4.5+i,0);


            sc.addUniqueObject(spheres[i]);
            // Speed grows with the index: sphere i wobbles at 0.01·(i+1) and orbits at 0.001·(i+1)
            // radians per frame.
            animManager.addAnimationToStore(new WobbleAnimation(spheres[i],0.01*(i+1)) ,500);
            animManager.addAnimationToStore(new RotateAnimation(spheres[i],0.001*(i+1)) ,500);
        }
        // Started only after every animation has been stored.
        animControlThread.start();
        boolean isRunning = true;
        while (isRunning)
        {
            // The close request is read before drawing, so one more frame is drawn before the loop
            // exits.
            isRunning = !vp.windowShouldClose();

            sc.drawGL(vp);

            vp.copyBackgroundBuffer();
        }

        // Runs once the window has closed, ending the animation thread's loop.
        animManager.stopAnimationLoop();
    }
    public static void main(String[] args){
        startMainLoop();
    }


}
