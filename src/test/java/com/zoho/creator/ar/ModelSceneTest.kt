/*
 * Loads a small glTF file into a laid-out ModelSceneView and checks how the entity is placed and
 * framed, how annotation edits go through SceneActionsDefaultTracker for undo and redo, and that
 * unreadable files fail to load. Each test builds its own view and writes the model file afresh,
 * then loads it through the view's model loader with the load helper. The helper expects the
 * loader to call back before loadModel returns, so every later step runs in the same call stack
 * without waiting.
 */
package com.zoho.creator.ar

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.ar.interfaces.ModelEntityLoadListener
import com.zoho.creator.ar.interfaces.OnAnnotationAddListener
import com.zoho.creator.ar.model.AnnotationData
import com.zoho.creator.ar.model.ModelAnnotaion
import com.zoho.creator.ar.model.ModelClientActionData
import com.zoho.creator.ar.model.ModelData
import com.zoho.creator.ar.model.Point3
import com.zoho.creator.ar.util.SceneActionsDefaultTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ModelSceneTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A glTF model whose vertices span x -0.5..0.5, y 0..2, z -0.25..0.25. */
    private fun modelFile(): File = File(context.cacheDir, "pump.gltf").apply {
        // From these min/max bounds the centre is (0, 1, 0) and the half-extents are (0.5, 1,
        // 0.25), which the camera assertions below build on.
        writeText(
            """{"asset":{"version":"2.0"},
               "meshes":[{"primitives":[{"attributes":{"POSITION":0}}]}],
               "accessors":[{"componentType":5126,"count":3,"type":"VEC3","min":[-0.5,0,-0.25],"max":[0.5,2,0.25]}]}"""
        )
    }

    /**
     * Measures and lays the view out at exactly 400 by 800 px so that it has a size before a model
     * is added.
     */
    private fun sceneView() = ModelSceneView(context).apply {
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 800)
    }

    /**
     * Returns the loaded entity, or null when the failure callback ran; the assertion fails the
     * test if neither callback fired before loadModel returned.
     */
    private fun load(sceneView: ModelSceneView, uri: Uri): ModelEntity? {
        var loaded: ModelEntity? = null
        var failed = false
        sceneView.getModelLoader().loadModel(ModelData(uri), object : ModelEntityLoadListener {
            override fun onModelEntityLoaded(modelEntity: ModelEntity) {
                loaded = modelEntity
            }

            override fun onModelEntityLoadFailed() {
                failed = true
            }
        })
        assertTrue(loaded != null || failed)
        return loaded
    }

    @Test
    fun loadedModelIsPlacedInTheSceneAndFramedByTheCamera() {
        val sceneView = sceneView()
        val entity = load(sceneView, Uri.fromFile(modelFile()))!!

        // Extents (0.5, 1, 0.25) give a bounding size of 2, so the camera sits at the centre
        // (0, 1, 0) moved by 2 on every axis.
        val cameraPosition = entity.getCameraInitialPosition()!!
        assertEquals(2f, cameraPosition.x, 1e-4f)
        assertEquals(3f, cameraPosition.y, 1e-4f)
        assertEquals(2f, cameraPosition.z, 1e-4f)
        // The scene camera is moved to the same height of 3 and aimed at height 1, which is the
        // model's centre.
        val camera = sceneView.scene.camera
        assertEquals(3f, camera.worldPosition.y, 1e-4f)
        assertEquals(1f, camera.targetProvider.getTargetNodePosition().y, 1e-4f)
        // Outside AR the scene gets a camera handler for orbiting.
        assertNotNull(entity.modelHelper.sceneHelper.cameraHelper)

        // Removing the model takes it out of the scene.
        val modelNodes = sceneView.scene.children.size
        entity.modelHelper.sceneHelper.removeModelFromScene(entity)
        assertEquals(modelNodes - 1, sceneView.scene.children.size)
    }

    @Test
    fun annotationChangesAreTrackedAndUndone() {
        val sceneView = sceneView()
        val entity = load(sceneView, Uri.fromFile(modelFile()))!!
        val tracker = SceneActionsDefaultTracker()
        // Attaching before any edit lets the tracker record both the add and the label update.
        tracker.attachTo(entity)
        val annotation = ModelAnnotaion(ModelAnnotaion.Type.TAG).apply { data = AnnotationData("Valve", "Check weekly") }
        var added: AnnotationEntity? = null

        // The first point is the top centre of the model (y = 2), and the second matches the
        // camera's initial position (2, 3, 2); the listener must fire before the call returns,
        // since added is read right after it.
        entity.modelHelper.addAnnotationToModel(
            entity, annotation, Point3(0f, 2f, 0f), Point3(2f, 3f, 2f), ModelClientActionData(true),
            object : OnAnnotationAddListener {
                override fun onAnnotationEntityAdded(annotationEntity: AnnotationEntity) {
                    added = annotationEntity
                }
            })
        val tag = added!!
        assertTrue(entity.isValidAnnotation(tag))

        entity.modelHelper.updateAnnotationData(tag, AnnotationData("Pump", null), ModelClientActionData(true))
        assertEquals("Pump", tag.annotation.data?.label)

        // Undo works last-in first-out: the first undo restores the label, and the second removes
        // the annotation, leaving nothing to undo.
        tracker.undoLastAction()
        assertEquals("Valve", tag.annotation.data?.label)
        tracker.undoLastAction()
        assertFalse(entity.isValidAnnotation(tag))
        assertFalse(tracker.isActionsAvailableToUndo())

        // Redo re-adds the annotation, so it is valid on the entity again.
        tracker.redoLastUndo()
        assertTrue(entity.isValidAnnotation(tag))
    }

    @Test
    fun redoAfterANewEditKeepsTheNewLabel() {
        val sceneView = sceneView()
        val entity = load(sceneView, Uri.fromFile(modelFile()))!!
        val tracker = SceneActionsDefaultTracker()
        tracker.attachTo(entity)
        val annotation = ModelAnnotaion(ModelAnnotaion.Type.TAG).apply { data = AnnotationData("Valve", null) }
        var added: AnnotationEntity? = null
        entity.modelHelper.addAnnotationToModel(
            entity, annotation, Point3(0f, 2f, 0f), Point3(2f, 3f, 2f), ModelClientActionData(true),
            object : OnAnnotationAddListener {
                override fun onAnnotationEntityAdded(annotationEntity: AnnotationEntity) {
                    added = annotationEntity
                }
            })
        val tag = added!!

        entity.modelHelper.updateAnnotationData(tag, AnnotationData("Pump", null), ModelClientActionData(true))
        tracker.undoLastAction()
        assertEquals("Valve", tag.annotation.data?.label)
        // A fresh edit after the undo leaves nothing to redo.
        entity.modelHelper.updateAnnotationData(tag, AnnotationData("Gauge", null), ModelClientActionData(true))
        assertFalse(tracker.isActionsAvailableToRedo())
        // With the redo list cleared, this call changes nothing, so the label stays Gauge rather
        // than going back to Pump.
        tracker.redoLastUndo()
        assertEquals("Gauge", tag.annotation.data?.label)
    }

    @Test
    fun modelsThatCannotBeReadFailToLoad() {
        val sceneView = sceneView()
        // Plain text under a .gltf name and a file that does not exist both end in the failure
        // callback, so load returns null.
        val notAModel = File(context.cacheDir, "notes.gltf").apply { writeText("just text") }
        assertNull(load(sceneView, Uri.fromFile(notAModel)))
        assertNull(load(sceneView, Uri.fromFile(File(context.cacheDir, "missing.glb"))))
        // Only the two glTF extensions count as glTF files.
        assertTrue(Utils.isGltfFile(Uri.parse("file:///m/Pump.GLB")))
        assertFalse(Utils.isGltfFile(Uri.parse("file:///m/pump.obj")))
    }
}
