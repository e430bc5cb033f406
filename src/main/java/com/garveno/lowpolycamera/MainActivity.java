/*
 * Bridges the Flutter side and the native image code. The channel is set up in v, whose lambda
 * passes each call to handleMethodCall. That method picks a branch by comparing call.a with fixed
 * strings. Jobs enter jobQueue through addJob, each followed by a Dummy entry, and runWorker takes
 * and runs them in order on the ImageProcessor thread, stopping after an EndThread or
 * DisposeOpenGLES job. onCreate starts that thread before the native and asset setup, and
 * onDestroy queues DisposeOpenGLES to end it.
 */
package com.garveno.lowpolycamera;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import g.a.c.a.j_2;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Hosts the Flutter UI and serves the "com.garveno.lowpolycamera.channels" method channel. Slow
 * native work goes to one worker thread through jobQueue. Queries and setters call PolyImageLib
 * directly on the thread that delivers the call.
 */
public class MainActivity extends FlutterActivity {

    /**
     * Capacity 2 holds exactly one job and its Dummy, so addJob needs both slots free. That means
     * the worker must already have taken the previous job's Dummy, not just the previous job.
     */
    BlockingQueue<JobReceiver> jobQueue = new ArrayBlockingQueue(2);
    Thread workerThread = null;

    /**
     * Runs once when the class is initialised, so the native library is loaded before onCreate
     * reaches any PolyImageLib call.
     */
    static
    {
			try
			{
				System.loadLibrary("imgproc");
			}
			catch (Exception ex)
			{
				Log.e("MainActivity", "failed loading liblowpoly.so - exception "+ex.toString() );
			}
    }

    /**
     * Branches fetch values with call.a and a key, then cast and unbox them. Each numeric or
     * boolean value must therefore be present with the expected boxed type, or the cast or
     * unboxing throws before anything is queued.
     */
    private void handleMethodCall(g.a.c.a.i_2 call, j_2.d_2 result)
    {
                        if (call.a.equals("testPlatformChannel"))
                        {
                            byte[] data1 = new byte [3];
                            byte[] data2 = new byte [5];

                            // Fixed values: data1 holds 0, 1, 2 and data2 holds 3 to 7, sent
                            // together in one map under those two keys.
                            for (int i = 0; i < 3; i++)
                            {
                                data1[i] = (byte)i;
                            }

                            for (int i = 0; i < 5; i++)
                            {
                                data2[i] = (byte)(i+3);
                            }
                            Map map = new HashMap();
                            map.put("data1",data1);
                            map.put("data2",data2);
                            result.b(map);
                            return;
                        }
                        else if (call.a.equals("initOpenGLES"))
                        {
                                DebugLog.log("MethodChannel.initOpenGLES()","");
                                // Queued rather than called here, so GL setup runs on the same
                                // worker thread as every later render job. The true sent at the
                                // end only means the job was queued.
                                JobReceiver job = new JobReceiver(JobType.InitOpenGLES, null);
                                addJob(job);
                        }
                        else if (call.a.equals("renderEffect"))
                        {
                                String effectId=(String)call.a("effect_id");
                                double param0= (Double)call.a("param0");
                                double param1= (Double)call.a("param1");
                                double param2= (Double)call.a("param2");
                                double param3= (Double)call.a("param3");

                                DebugLog.log("MethodChannel.renderEffect()","effect_id "+effectId);

                                // The job map keeps effect_id and the four params under the keys
                                // they arrived with, with the params still as double.
                                Map params = new HashMap();
                                params.put("effect_id",effectId);
                                params.put("param0",param0);
                                params.put("param1",param1);
                                params.put("param2",param2);
                                params.put("param3",param3);
                                JobReceiver job = new JobReceiver(JobType.RenderEffect, params);

                                addJob(job);
                        }
                        else if (call.a.equals("renderFilter"))
                        {
                                String effectId=(String)call.a("effect_id");
                                double param0= (Double)call.a("param0");
                                double param1= (Double)call.a("param1");
                                double param2= (Double)call.a("param2");
                                double param3= (Double)call.a("param3");

                                DebugLog.log("MethodChannel.renderFilter()","effect_id "+effectId);

                                Map params = new HashMap();
                                params.put("effect_id",effectId);
                                params.put("param0",param0);
                                params.put("param1",param1);
                                params.put("param2",param2);
                                params.put("param3",param3);
                                // Same argument handling as renderEffect; only the job type
                                // differs.
                                JobReceiver job = new JobReceiver(JobType.RenderFilter, params);

                                addJob(job);
                        }
                        else if (call.a.equals("renderEffectAndExport"))
                        {
                                String effectId=(String)call.a("effect_id");
                                double param0= (Double)call.a("param0");
                                double param1= (Double)call.a("param1");
                                double param2= (Double)call.a("param2");
                                double param3= (Double)call.a("param3");

                                DebugLog.log("MethodChannel.renderEffectAndExport()","effect_id "+effectId);

                                Map params = new HashMap();
                                params.put("effect_id",effectId);
                                params.put("param0",param0);
                                params.put("param1",param1);
                                params.put("param2",param2);
                                params.put("param3",param3);
                                // Same argument handling as renderEffect, queued as
                                // RenderEffectAndExport.
                                JobReceiver job = new JobReceiver(JobType.RenderEffectAndExport, params);

                                addJob(job);
                        }
                        else if (call.a.equals("hasJobs"))
                        {
                                // Trace: addJob leaves 2 entries. Taking the job leaves the Dummy,
                                // so the size stays 1 while the job runs, and it reaches 0 only
                                // when the worker takes the Dummy after run returns. false
                                // therefore means no real job is queued or running.
                                result.b( jobQueue.size() != 0);
                                return;
                        }
                        else if (call.a.equals("getMeshVerts"))
                        {
                                DebugLog.log("MethodChannel.getMeshVerts()","");
                                // Read straight from PolyImageLib on this thread, without waiting
                                // for any queued ComputeMesh job.
                                double[] verts = PolyImageLib.GetMeshVerts();
                                if (verts == null)
                                {
                                    result.a("PolyImageLib.GetMeshVerts()", "null verts array", null);
                                    return;
                                }
                                result.b(verts);
                                return;
                        }
                        else if (call.a.equals("getMeshTris"))
                        {
                                DebugLog.log("MethodChannel.getMeshTris()","");
                                // Same null handling as getMeshVerts: a null array goes to
                                // result.a and nothing else is sent.
                                int[] tris = PolyImageLib.GetMeshTris();
                                if (tris == null)
                                {
                                    result.a("PolyImageLib.GetMeshTris()", "null tris array", null);
                                    return;
                                }
                                result.b(tris);
                                return;
                        }
                        else if (call.a.equals("setNativeImage"))
                        {
                                String image_path=(String)call.a("image_path");

                                Map params = new HashMap();
                                params.put("image_path",image_path);
                                JobReceiver job = new JobReceiver(JobType.SetImage, params);

                                addJob(job);
                        }
                        else if (call.a.equals("setNativeImage2"))
                        {
                                int w=(Integer)call.a("width");
                                int h=(Integer)call.a("height");
                                byte[] b=(byte[])call.a("binary_data");

                                // A missing binary_data answers false and queues nothing. Width
                                // and height are unboxed before this check, so they must be
                                // present even then.
                                if (b == null)
                                {
                                        result.b(false);
                                        return;
                                }

                                Map params = new HashMap();
                                params.put("width",w);
                                params.put("height",h);
                                params.put("binary_data",b);
                                JobReceiver job = new JobReceiver(JobType.SetImage2, params);

                                addJob(job);
                        }
                        else if (call.a.equals("setRenderingViewport"))
                        {
                                int width=(Integer)call.a("width");
                                int height=(Integer)call.a("height");

                                Map params = new HashMap();
                                params.put("width",width);
                                params.put("height",height);
                                // Queued, so the viewport change runs on the worker in order with
                                // render jobs queued before and after it.
                                JobReceiver job = new JobReceiver(JobType.SetRenderingViewport, params);

                                addJob(job);
                        }
                        else if (call.a.equals("setExportSurfaceDimension"))
                        {
                                int width=(Integer)call.a("width");
                                int height=(Integer)call.a("height");

                                Map params = new HashMap();
                                params.put("width",width);
                                params.put("height",height);
                                // Also queued, so it runs before any RenderEffectAndExport job
                                // queued after it.
                                JobReceiver job = new JobReceiver(JobType.SetExportSurfaceDimension, params);

                                addJob(job);
                        }
                        else if (call.a.equals("computeMesh"))
                        {
                            DebugLog.log("MethodChannel.computeMesh()","");

                            DebugLog.log("MethodChannel.computeMesh()","sending new job");
                            // ComputeMesh and UpdateMesh jobs carry no map. The values from
                            // setMaxError, setDetailBoost, setRegularity and
                            // setStartingSubdivision are instead passed to PolyImageLib at once by
                            // their own branches.
                            JobReceiver job = new JobReceiver(JobType.ComputeMesh, null);
                            addJob(job);
                        }
                        else if (call.a.equals("updateMesh"))
                        {
                            DebugLog.log("MethodChannel.updateMesh()","");

                            DebugLog.log("MethodChannel.updateMesh()","sending new job");
                            JobReceiver job = new JobReceiver(JobType.UpdateMesh, null);
                            addJob(job);
                        }
                        else if (call.a.equals("isComputingMesh"))
                        {
                            // Answered directly, so it can be polled while a ComputeMesh job is
                            // running on the worker.
                            result.b(PolyImageLib.IsComputingMesh());
                            return;
                        }
                        else if (call.a.equals("setEffect"))
                        {
                                String fxCat =(String) call.a("fxCat");
                                String fxName = (String) call.a("fxName");

                                Log.i("onCreate()","channel setEffect() called: "+fxCat+" "+fxName+" ");
                                // Runs ImageLib.ApplyEffect on this thread with a null first
                                // argument and all four parameters fixed at 0.5, and passes its
                                // return value to result.b.
                                result.b(ImageLib.ApplyEffect(null,fxName,fxCat,0.5f,0.5f,0.5f,0.5f));
                                return;
                        }
                        else if (call.a.equals("getOriginalImage"))
                        {
                                int w = PolyImageLib.GetOriginalImageWidth();
                                // The padding is added to the width in pixels, not to the row
                                // bytes. Trace for w 5, h 2: 5*3 = 15, pad 15 % 4 = 3, buffer
                                // (5+3)*2*3 = 48 bytes. A zero width or height gives an empty
                                // array.
                                int pad = (w * 3) % 4;

                                int h = PolyImageLib.GetOriginalImageHeight();
                                DebugLog.log("MethodCallHandler().getOriginalImage()", "width "+w+" height "+h+" pad "+pad);

                                int bufferSize = (w+pad) * h * 3;
                                byte[] b = new byte[bufferSize];
                                // b is handed to the native getter and sent on its own through
                                // result.b only when that call returns true; false goes to
                                // result.a with "Unavailable".
                                if (!PolyImageLib.GetOriginalImageByte(b))
                                {
                                        result.a("Unavailable", "No image found", null);
                                        return;
                                }

                                result.b(b);
                                return;
                        }
                        else if (call.a.equals("getOriginalImageWidth"))
                        {
                                // Width and height queries return the native int as is; the
                                // padding exists only in the buffer size of the matching image
                                // branch.
                                result.b(PolyImageLib.GetOriginalImageWidth());
                            return;
                        }
                        else if (call.a.equals("getOriginalImageHeight"))
                        {
                                result.b(PolyImageLib.GetOriginalImageHeight());
                                return;
                        }
                        else if (call.a.equals("getResampledImage"))
                        {
                                // Same padded size rule as getOriginalImage, using the resampled
                                // image's width and height.
                                int w = PolyImageLib.GetResampledImageWidth();
                                int pad = (w * 3) % 4;

                                int h = PolyImageLib.GetResampledImageHeight();
                                DebugLog.log("MethodCallHandler().getResampledImage()", "width "+w+" height "+h+" pad "+pad);

                                int bufferSize = (w+pad) * h * 3;
                                byte[] b = new byte[bufferSize];
                                if (!PolyImageLib.GetResampledImageByte(b))
                                {
                                        result.a("Unavailable", "No image found", null);
                                        return;
                                }

                                result.b(b);
                                return;
                        }
                        else if (call.a.equals("getResampledImageWidth"))
                        {
                                result.b(PolyImageLib.GetResampledImageWidth());
                                return;
                        }
                        else if (call.a.equals("getResampledImageHeight"))
                        {
                                result.b(PolyImageLib.GetResampledImageHeight());
                                return;
                        }
                        else if (call.a.equals("getRenderedImage"))
                        {
                                // Same padded size rule, using the rendered image's size.
                                int w = PolyImageLib.GetRenderedImageWidth();
                                int pad = (w * 3) % 4;

                                int h = PolyImageLib.GetRenderedImageHeight();
                                DebugLog.log("MethodCallHandler().getRenderedImage()", "width "+w+" height "+h+" pad "+pad);

                                int bufferSize = (w+pad) * h * 3;
                                byte[] b = new byte[bufferSize];
                                if (!PolyImageLib.GetRenderedImageByte(b))
                                {
                                        result.a("Unavailable", "No image found", null);
                                    return;
                                }

                                result.b(b);
                            return;
                        }
                        else if (call.a.equals("getRenderedImageWidth"))
                        {
                                result.b(PolyImageLib.GetRenderedImageWidth());
                            return;
                        }
                        else if (call.a.equals("getRenderedImageHeight"))
                        {
                                result.b(PolyImageLib.GetRenderedImageHeight());
                            return;
                        }
                        else if (call.a.equals("getExportedImage"))
                        {
                                // Same padded size rule, using the exported image's size.
                                int w = PolyImageLib.GetExportedImageWidth();
                                int pad = (w * 3) % 4;

                                int h = PolyImageLib.GetExportedImageHeight();
                                DebugLog.log("MethodCallHandler().getExportedImage()", "width "+w+" height "+h+" pad "+pad);

                                int bufferSize = (w+pad) * h * 3;
                                byte[] b = new byte[bufferSize];
                                if (!PolyImageLib.GetExportedImageByte(b))
                                {
                                        result.a("Unavailable", "No image found", null);
                                        return;
                                }

                                result.b(b);
                            return;
                        }
                        else if (call.a.equals("getExportedImageWidth"))
                        {
                                result.b(PolyImageLib.GetExportedImageWidth());
                            return;
                        }
                        else if (call.a.equals("getExportedImageHeight"))
                        {
                                result.b(PolyImageLib.GetExportedImageHeight());
                            return;
                        }
                        else if (call.a.equals("getFilterImage"))
                        {
                                // Same padded size rule, using the filter image's size.
                                int w = PolyImageLib.GetFilterImageWidth();
                                int pad = (w * 3) % 4;

                                int h = PolyImageLib.GetFilterImageHeight();
                                DebugLog.log("MethodCallHandler().getFilterImage()", "width "+w+" height "+h+" pad "+pad);

                                int bufferSize = (w+pad) * h * 3;
                                byte[] b = new byte[bufferSize];
                                if (!PolyImageLib.GetFilterImageByte(b))
                                {
                                        result.a("Unavailable", "No image found", null);
                                        return;
                                }

                                result.b(b);
                                return;
                        }
                        else if (call.a.equals("getFilterImageWidth"))
                        {
                                result.b(PolyImageLib.GetFilterImageWidth());
                            return;
                        }
                        else if (call.a.equals("getFilterImageHeight"))
                        {
                                result.b(PolyImageLib.GetFilterImageHeight());
                            return;
                        }
                        else if (call.a.equals("saveExportedImage"))
                        {
                                // A null path, or false from SaveExportedImage, goes to result.a
                                // with an empty third argument. The save itself runs on this
                                // thread, not on the worker.
                                String path =(String) call.a("path");
                                if (path == null)
                                {
                                        result.a("saveExportedImage()", "Parameter path not found", "");
                                        return;
                                }
                                if (!PolyImageLib.SaveExportedImage(path))
                                {
                                        result.a("saveExportedImage()", "Failed to save image "+path, "");
                                    return;
                                }
                        }
                        else if (call.a.equals("getMaskImage"))
                        {
                                // There is no mask size getter, so the buffer is sized from the
                                // resampled image with the same padded rule as the other images.
                                int w = PolyImageLib.GetResampledImageWidth();
                                int pad = (w * 3) % 4;

                                int h = PolyImageLib.GetResampledImageHeight();
                                DebugLog.log("MethodCallHandler().getMaskImage()", "width "+w+" height "+h+" pad "+pad);

                                int bufferSize = (w+pad) * h * 3;
                                byte[] b = new byte[bufferSize];
                                if (!PolyImageLib.GetMaskImageByte(b))
                                {
                                        result.a("Unavailable", "No image found", null);
                                        return;
                                }

                                result.b(b);
                            return;
                        }
                        else if (call.a.equals("getMask"))
                        {
                                // The incoming array is passed to GetMask and the same array
                                // object is sent back, so its length, chosen by the caller, fixes
                                // how many bytes come back.
                                byte[] mask = (byte[])call.a("mask");
                                DebugLog.log("MethodCallHandler.getMask()", "mask len "+mask.length);

                                PolyImageLib.GetMask(mask);
                                result.b(mask);
                                return;
                        }
                        else if (call.a.equals("setMask"))
                        {
                                byte[] mask = (byte[])call.a("mask");
                                // false from SetMask goes to result.a; true falls through to the
                                // shared answer at the end.
                                if (!PolyImageLib.SetMask(mask))
                                {
                                        result.a("setMask()", "Can't set mask image", null);
                                        return;
                                }
                        }
                        else if (call.a.equals("setMaxError"))
                        {
                                // The Double argument is narrowed to float for the native setter,
                                // so 0.1 arrives as the nearest float, 0.1f.
                                float fval= (float) (double)((Double)call.a("value"));
                                PolyImageLib.SetMaxError(fval);
                        }
                        else if (call.a.equals("setDetailBoost"))
                        {
                                float fval= (float) (double)((Double)call.a("value"));
                                PolyImageLib.SetDetailBoost(fval);
                        }
                        else if (call.a.equals("setRegularity"))
                        {
                                float fval= (float) (double)((Double)call.a("value"));
                                PolyImageLib.SetRegularity(fval);
                        }
                        else if (call.a.equals("setStartingSubdivision"))
                        {
                                // The value must arrive as an Integer; it is unboxed into the
                                // native int parameter.
                                PolyImageLib.SetStartingSubdivision((Integer)call.a("value"));
                        }
                        else if (call.a.equals("getTriangleCount"))
                        {
                                // Read directly on this thread, not through the queue.
                                result.b(PolyImageLib.GetTriangleCount());
                                return;
                        }
                        else if (call.a.equals("setWireframe"))
                        {
                                // The toggles call PolyImageLib on this thread at once, so they
                                // can overlap a job running on the worker.
                                boolean bval= (Boolean)call.a("value");
                                DebugLog.log("methodchannell.setWireframe()","value "+bval);
                                PolyImageLib.SetWireframe(bval);
                        }
                        else if (call.a.equals("setFaceDetection"))
                        {
                                boolean bval= (Boolean)call.a("value");
                                DebugLog.log("methodchannell.setFaceDetection()","value "+bval);
                                PolyImageLib.SetFaceDetection(bval);
                        }
                        else if (call.a.equals("setFastMode"))
                        {
                                boolean bval= (Boolean)call.a("value");
                                DebugLog.log("methodchannell.setFastMode()","value "+bval);
                                PolyImageLib.SetFastMode(bval);
                        }
                        else if (call.a.equals("resetFilter"))
                        {
                                DebugLog.log("methodchannell.resetFilter","");
                                // Called directly; like the toggles, it reaches the shared answer
                                // at the end.
                                PolyImageLib.ResetFilter();
                        }
                        else if (call.a.equals("isFilterActive"))
                        {
                                DebugLog.log("methodchannell.isFilterActive","");
                                result.b(PolyImageLib.IsFilterActive());
                                return;
                        }
                        else if (call.a.equals("isOpenGLESInitialized"))
                        {
                                DebugLog.log("methodchannell.isOpenGLESInitialized","");
                                // Queried directly on this thread, not through the queue, so
                                // polling it does not wait on the worker.
                                result.b(PolyImageLib.IsOpenGLESInitialized());
                                return;
                        }
                        else
                        {
                                // An unmatched call.a gets result.c() and returns before the
                                // shared answer below.
                                result.c();
                                return;
                        }

                        // Reached only by branches that did not return early: every queued job,
                        // the setters and toggles, resetFilter, and the successful paths of
                        // saveExportedImage and setMask.
                        result.b(true);
                        return;

    }

    /**
     * Blocks in take until an entry arrives and runs every entry, Dummy ones included, in queue
     * order. An interrupt while waiting prints the trace and ends the thread without the ending
     * log line.
     */
    private void runWorker() {
        try {
            for (;;)
            {
                JobReceiver job = jobQueue.take();
                job.run();
                // run comes before the check, so an EndThread or DisposeOpenGLES job does its own
                // work before the loop ends, and this loop takes nothing after it.
                if (job.job == JobType.EndThread)
                    break;
                if (job.job == JobType.DisposeOpenGLES)
                    break;
            }
            DebugLog.log("Thread worker().runnable", "Ending thread");
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Puts two entries per call without waiting: the job, then a Dummy. The capacity check only
     * logs what is queued; it drops nothing and does not stop the adds that follow.
     */
    void addJob(JobReceiver job)
    {
        // ArrayBlockingQueue instance with capacity 2:
        // 1 available position occupied by the "job" param and 1 reserved for the dummy job added below
        // if the remaining capacity is not 2 it means we're loosing one job
        if (jobQueue.remainingCapacity() != 2) {
            Log.i("MainActivity.AddJob()", "queue full, cannot add job " + job.job + " - queue size " + jobQueue.size());
            // The ArrayBlockingQueue iterator is weakly consistent, so the listing may miss
            // entries the worker takes meanwhile.
            Iterator<JobReceiver> itr = jobQueue.iterator();
            while (itr.hasNext()) {
                JobReceiver job2 = itr.next();
                Log.i("MainActivity.AddJob()", "queue contains job " + job2.job);
            }
        }
        // the add() method throws an IllegalStateException if the queue is full
        jobQueue.add(job);

        // the dummy job stays queued while the real job runs, so the queue is not empty until it is done
        jobQueue.add(new JobReceiver(JobType.Dummy, null));
    }

    String getDataFolderPath()
    {
        // Ends with a separator, so a file name can be appended directly. onCreate passes this
        // same path to both native initialisers.
        return getFilesDir().getAbsolutePath() + File.separator + getResources().getString(R.string.data_folder) + File.separator;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install follows super.attachBaseContext because it needs the attached base
        // context, and it runs before onCreate.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("MainActivity.onCreate()", "thread id "+Thread.currentThread().getId());

        // instantiate the image worker thread / handler
        workerThread = new Thread( () -> runWorker() );
        workerThread.setName("ImageProcessor");
        // The worker starts before the native and asset setup below, so jobs can be taken as soon
        // as any are queued.
        workerThread.start();

        // The results of these setup calls are only logged; onCreate goes on whether they succeed
        // or not.
        boolean res = ImageLib.InitializeLibrary(this, getDataFolderPath());
        Log.i("onCreate()", "Native initialization: "+ (res ? "ok" : "failed") );
        Log.i("onCreate()", "Test native callback "+ImageLib.TestCallback());

        AssetInstaller assetInstaller = new AssetInstaller(this);
        boolean assetsInstalled = assetInstaller.installAssets();
        Log.i("onCreate()", "Asset setyp: "+assetsInstalled);

        // PolyImageLib is initialised last, after installAssets has returned.
        PolyImageLib.InitLibrary(getDataFolderPath());
    }

    @Override
    public void onDestroy()
    {
            DebugLog.log("MainActivity.onDestroy()", "");
            // GL teardown is queued, not run here, so it happens on the worker thread, whose loop
            // then ends. onDestroy does not wait for it to finish.
            addJob(new JobReceiver(JobType.DisposeOpenGLES, null));
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        DebugLog.log("MainActivity.onPause()", "" );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        DebugLog.log("MainActivity.onResume()", "" );
    }

    @Override
    public void v(io.flutter.embedding.engine.a_2 flutterEngine) {
        // Generated plugins are registered first. Then a j_2 is built on flutterEngine.h().h()
        // with the channel name, and e is given a lambda that forwards every call and its result
        // to handleMethodCall.
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        new j_2(flutterEngine.h().h(),"com.garveno.lowpolycamera.channels").e(
                (call, result) -> handleMethodCall(call,result)
        );
    }
}
