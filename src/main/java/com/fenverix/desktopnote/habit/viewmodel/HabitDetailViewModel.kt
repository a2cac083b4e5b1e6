/*
 * Backs the habit detail screen. loadTemplate reads or creates a habit template off the main
 * thread, publishes its habit and builds the month's calendar grid with each day's check-in state.
 * The setters edit the published HabitInfo in place, and saveTemplate writes it back into the
 * template and posts the saved path. loadTemplate must have run before saveTemplate, because the
 * template field is only set there.
 */
package com.fenverix.desktopnote.habit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.card.model.HabitInfo
import app.card.model.Template
import app.card.model.TextElement
import app.helper.GsonUtil
import app.media.TemplateHelper
import app.repository.CalendarNoteRepository
import habitcard.HabitTemplateFactory
import app.habit.ItemHabit
import com.fenverix.common.viewmodel.BaseViewModel
import datetime.DateUtils.monthBounds
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HabitDetailViewModel : BaseViewModel() {

    val nameLiveData = MutableLiveData<String>()
    val dayListLiveData = MutableLiveData<List<ItemHabit>>()
    private var template: Template? = null

    val habitLiveData = MutableLiveData<HabitInfo>()

    /**
     * Reassigns the current value so observers run again after an in-place edit; setEndNum and
     * setType call this, while the other setters change the habit without notifying.
     */
    override fun refresh() {
        habitLiveData.value = habitLiveData.value
    }

    fun loadTemplate(path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // An empty path starts a new habit from the factory; a template that fails to load
            // ends the load early.
            template = if (path.isEmpty()) {
                HabitTemplateFactory().create()
            } else {
                TemplateHelper.loadTemplate(path)
            } ?: return@launch
            val habit = GsonUtil.instance.fromJson(GsonUtil.toJson(template!!.extraWidget), HabitInfo::class.java)
            // A reload, when the screen comes back, keeps the unsaved edits and takes only the
            // check-ins from the file.
            habitLiveData.value?.let {
                it.num.value = habit.num.value
                it.lastDoneDay = habit.lastDoneDay
            }
            habitLiveData.postValue(habitLiveData.value ?: habit)

            val days = ArrayList<ItemHabit>()

            val calendar = Calendar.getInstance()
            val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
            // Blank cells placed before the first day so it lines up with its weekday column
            var space = (calendar.get(Calendar.DAY_OF_WEEK) - 1).let { if (it == 0) 7 else it } - (currentDay % 7)
            // Adding 7 before the modulo keeps the count in 0..6, because the difference is never
            // below -5.
            space = (space + 7) % 7
            // Adds space blanks; a space of 0 adds none.
            for (empty in 0 until space) {
                days.add(ItemHabit(0, false))
            }

            val monthDays = daysInMonth.let { i ->
                val temp = ArrayList<ItemHabit>()
                val daysBounds = calendar.monthBounds()
                val dayinfos = CalendarNoteRepository.getInRange(
                    daysBounds[0],
                    daysBounds[1],
                    true
                )
                for (day in 1..i) {
                    // Indexes the month's records by day minus one, so the first record is the
                    // 1st; a day counts as checked when its habit list holds this template's id.
                    val isCheck = dayinfos[day - 1].habitList.contains(template!!.templateId)
                    temp.add(ItemHabit(day, isCheck))
                }
                temp
            }
            days += monthDays
            dayListLiveData.postValue(days)
        }
    }

    fun saveTemplate(){
        viewModelScope.launch(Dispatchers.IO){
            template?.let {
                // The habit is kept as the template's extra widget, and its name is the card's title
                val habit = habitLiveData.value ?: return@let
                it.extraWidget = habit
                // Every TextElement takes the habit's name, and after saving, the template's save
                // path is posted.
                it.elements = it.elements.onEach { e -> if (e is TextElement) e.content = habit.name }
                TemplateHelper.saveTemplate(it)
                nameLiveData.postValue(it.savePath)
            }
        }
    }

    fun updateDesc(desc: String) {
        habitLiveData.value?.desc = desc
    }

    fun setEndNum(end: Int) {
        habitLiveData.value?.num?.end = end.toLong()
        refresh()
    }

    fun setLayoutType(layoutType: Int) {
        habitLiveData.value?.layoutType = layoutType
    }

    fun setHabitName(name: String) {
        habitLiveData.value?.name = name
    }

    fun setType(type: Int) {
        habitLiveData.value?.type = type
        refresh()
    }
}
