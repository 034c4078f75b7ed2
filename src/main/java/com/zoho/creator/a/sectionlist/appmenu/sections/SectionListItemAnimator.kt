/*
 * Collects the add and remove animations of rows that belong to the same section and runs them
 * together as group animations, while every other holder goes to CustomItemAnimator. animateAdd
 * and animateRemove queue holders into one GroupAddAnimation or GroupRemoveAnimation per section.
 * runPendingAnimations then starts the removals before the additions, empties both queues and
 * finally runs the base animations. Queued groups count as running, so dispatchFinishedWhenDone
 * reports completion only once nothing is queued or running.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.a.sectionlist.appmenu.sections.adapterhelpers.GroupAnimationSupported
import com.zoho.creator.a.sectionlist.appmenu.sections.animations.GroupAddAnimation
import com.zoho.creator.a.sectionlist.appmenu.sections.animations.GroupRemoveAnimation
import com.zoho.creator.customviews.customrecyclerview.CustomItemAnimator

class SectionListItemAnimator(val recyclerView: RecyclerView) : CustomItemAnimator() {

    companion object {
        const val LOG_TAG = "Section - Item Animator"
    }

    // Pending group animations, keyed by the section the holders belong to
    private val pendingGroupAddMap = mutableMapOf<Any, GroupAddAnimation>()
    private val pendingGroupRemoveMap = mutableMapOf<Any, GroupRemoveAnimation>()

    /**
     * Returning true defers the holder to runPendingAnimations. Holders that do not support
     * groups, or that have no section, fall back to the base animator.
     */
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {

        if (holder is GroupAnimationSupported == false) {

            return super.animateAdd(holder)
        }

        holder as GroupAnimationSupported

        val section = holder.getSection() ?: return super.animateAdd(holder)

        val groupAddAnimator = pendingGroupAddMap[section]

        if (groupAddAnimator == null) {

            val newAnimator = GroupAddAnimation(this)

            newAnimator.addHolder(holder)

            pendingGroupAddMap[section] = newAnimator
        } else {

            groupAddAnimator.addHolder(holder)
        }

        return true
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {

        if (holder is GroupAnimationSupported == false) {

            return super.animateRemove(holder)
        }

        holder as GroupAnimationSupported

        val section = holder.getSection() ?: return super.animateRemove(holder)

        // A removal is grouped only when the holder reports a component index, which is passed to
        // the group animation; without one, the base animator handles it.
        val compIndex = holder.getCompIndex()

        if (compIndex != null) {

            val groupRemoveAnimator = pendingGroupRemoveMap[section]

            if (groupRemoveAnimator == null) {

                val newAnimator = GroupRemoveAnimation(this)

                newAnimator.addHolder(holder, compIndex)

                pendingGroupRemoveMap[section] = newAnimator
            } else {

                groupRemoveAnimator.addHolder(holder, compIndex)
            }

            return true
        }

        return super.animateRemove(holder)
    }


    /**
     * Pending groups are reported as running so that completion is not signalled before they have
     * even started.
     */
    override fun isRunning(): Boolean {
        return super.isRunning()
            || pendingGroupAddMap.isNotEmpty()
            || pendingGroupRemoveMap.isNotEmpty()
    }

    /**
     * Each queue is cleared after its groups start, so the same group is not started again on the
     * next call.
     */
    override fun runPendingAnimations() {

        pendingGroupRemoveMap.entries.forEach {
            it.value.runAnimation()
        }

        pendingGroupRemoveMap.clear()

        pendingGroupAddMap.entries.forEach {
            it.value.runAnimation()
        }

        pendingGroupAddMap.clear()

        super.runPendingAnimations()
    }

    /**
     * Finish is dispatched only when the base animations and both queues are all empty.
     */
    fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    override fun recordPreLayoutInformation(state: RecyclerView.State, viewHolder: RecyclerView.ViewHolder, changeFlags: Int, payloads: List<Any>): RecyclerView.ItemAnimator.ItemHolderInfo {

        // Keep the old position, as it is needed when the holder gets removed
        if (viewHolder is GroupAnimationSupported) {

            // The pre-layout old position is saved on the holder so it is still known when the
            // holder is later removed.
            viewHolder.adapterPositionInCaseOfDeletion = viewHolder.getOldPosition()
        }

        val recordPreLayoutInformation = super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads)

        return recordPreLayoutInformation
    }

}
