/*
 * Carries one rendering job and runs it on whatever thread executes it, by mapping a JobType to
 * calls on PolyImageLib. The constructor stores the job and its parameter map, and run passes both
 * to handleJob, which picks one branch by identity comparison. Parameters travel in an untyped
 * map, so each branch reads its own keys and casts them to the types it needs.
 */
package com.garveno.lowpolycamera;

import java.util.Map;

class JobReceiver implements Runnable {
    JobType job;
    Map params;

    JobReceiver(JobType j, Map p) {
        job = j;
        params = p;
    }

    /**
     * Works on its arguments rather than the fields, so it can also be called directly with a
     * different job; a null job or an unmatched type does nothing.
     */
    public void handleJob(JobType job, Map params) {

        if (job == null) return;

        if (job == JobType.EndThread) {
            return;
        } else if (job == JobType.ComputeMesh) {
            // Both mesh jobs call ComputeMeshPrepare first, then differ only in the second call.
            PolyImageLib.ComputeMeshPrepare();
            PolyImageLib.ComputeMesh();
        } else if (job == JobType.UpdateMesh) {
            PolyImageLib.ComputeMeshPrepare();
            PolyImageLib.UpdateMesh();
        } else if (job == JobType.RenderEffect) {
            if (params != null ) {
                // Each "paramN" value must be a boxed Double: the cast unboxes it and then narrows
                // it to float, so a Float or Integer value throws ClassCastException and a missing
                // key throws NullPointerException.
                PolyImageLib.RenderEffect(
                        (String)params.get("effect_id"),
                        (float)(double)(Double)params.get("param0"),
                        (float)(double)(Double)params.get("param1"),
                        (float)(double)(Double)params.get("param2"),
                        (float)(double)(Double)params.get("param3"));

            } else {
                DebugLog.log("Receiver.run()", "Error: job RenderEffect requires params");
            }
        } else if (job == JobType.RenderFilter) {
            if (params != null ) {
                PolyImageLib.RenderFilter(
                        (String)params.get("effect_id"),
                        (float)(double)(Double)params.get("param0"),
                        (float)(double)(Double)params.get("param1"),
                        (float)(double)(Double)params.get("param2"),
                        (float)(double)(Double)params.get("param3"));

            } else {
                DebugLog.log("Receiver.run()", "Error: job RenderEffect requires params");
            }
        } else if (job == JobType.RenderEffectAndExport) {
            if (params != null ) {
                PolyImageLib.RenderEffectAndExport(
                        (String)params.get("effect_id"),
                        (float)(double)(Double)params.get("param0"),
                        (float)(double)(Double)params.get("param1"),
                        (float)(double)(Double)params.get("param2"),
                        (float)(double)(Double)params.get("param3"));

            } else {
                DebugLog.log("Receiver.run()", "Error: job RenderEffect requires params");
            }
        } else if (job == JobType.SetRenderingViewport) {
            if (params != null ) {
                // The int casts require Integer values under "width" and "height"; with null
                // params the job is skipped without any log.
                PolyImageLib.SetRenderingViewport(
                        (int)params.get("width"),
                        (int)params.get("height"));
            }
        } else if (job == JobType.SetExportSurfaceDimension) {
            if (params != null ) {
                PolyImageLib.SetExportSurfaceDimension(
                        (int)params.get("width"),
                        (int)params.get("height"));

            }
        } else if (job == JobType.InitOpenGLES) {
            PolyImageLib.InitOpenGLES();
        } else if (job == JobType.DisposeOpenGLES) {
            // The image is reset only after the OpenGL ES state is disposed.
            PolyImageLib.DisposeOpenGLES();
            PolyImageLib.ResetPolyImage();
        } else if (job == JobType.SetImage) {
            // Null params still run the call, with an empty path; the remaining arguments are
            // always fixed.
            PolyImageLib.SetImageFromFile(
                    (params!=null ?
                             (String)params.get("image_path")
                             : ""),
                    "",
                    0,0,0.0f,0.0f, 1.0f,1.0f
            );
        } else if (job == JobType.SetImage2) {
            if (params != null ) {
                // Reads "width", "height" and a byte[] under "binary_data"; null params skip the
                // job.
                int w = (int) params.get("width");
                int h = (int) params.get("height");
                PolyImageLib.SetImageFromFile2(
                        (byte[]) params.get("binary_data"),
                        w, h
                );
            }
        }
    }

    @Override
    public void run() {
        handleJob(job, params);
    }
}
