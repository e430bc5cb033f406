/*
 * Job kinds that MainActivity wraps in JobReceiver objects and queues for its worker thread.
 */
package com.garveno.lowpolycamera;

enum JobType
{
	Dummy,
	EndThread,
	InitOpenGLES,
	DisposeOpenGLES,
	SetImage,
	SetImage2,
	SetRenderingViewport,
	SetExportSurfaceDimension,
	InitRenderer,
	ComputeMesh,
	UpdateMesh,
	RenderEffect,
	RenderFilter,
	RenderEffectAndExport
}
