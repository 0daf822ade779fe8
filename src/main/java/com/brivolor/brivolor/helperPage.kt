/*
 * Holds mutable state for the whole app in one companion object, so screens share values through
 * these fields instead of passing them along. It covers display settings, the current coach, the
 * position within a routine day and its exercises, auto-play progress, exercise lists, and the
 * values used while a routine day is created or edited. These are plain fields with no locking or
 * saving, so they last only for the process and keep whatever the last writer set.
 */
package com.brivolor.brivolor

import com.brivolor.brivolor.models.StartedExerciseNamesAndImageModel
import com.brivolor.brivolor.models.StartedExerciseRepetitionModel
import com.brivolor.brivolor.models.UserExerciseHistoryExercisesDetailsModel
import com.brivolor.brivolor.models.exercisesInformationsWithImageModel

class helperPage {
companion object{

    var selectedMuscle = "All"
    var weightIn = "KG"
    var trainingOrder = 1
    var isUserPremium :Boolean = true

    /**
     * The lists are shared by reference, so any caller that changes one changes what every other
     * screen reads.
     */
    var exersNames = ArrayList<StartedExerciseNamesAndImageModel>()
    var exeRep = ArrayList<StartedExerciseRepetitionModel>()
    var exercisesHistory = java.util.ArrayList<UserExerciseHistoryExercisesDetailsModel>()
    var routineType:String = ""

    var coachId : String = ""
    var coachRegId : String = ""
    var coachPrice : String = ""
    var coachName : String = ""
    var endDate = ""

    var isItFitineRoutine = false
    var listSize = 1
    var dayName = ""
    var dayOrder = ""
    var trainingId = ""
    var containerPostion = 0
    var groupsCollapsed = false
    var weekNumber = ""
    var currentExercisePosition = 0

    var startedExerciseAutoPlayExercisePosition = 0
    var playedExercises = 0
    var isAutoPlay = false
    var exerciseList = -1
    var SyncPlayedExercises = true



    var freeStyleexercisePosition = 0
    var exerciseListData =ArrayList<exercisesInformationsWithImageModel>()
    var exercisesNames =ArrayList<String>()



    ///create day inforamtions

    var routineDayCreateDaySelectedMuscle = "All"
    /**
     * These create-day values keep whatever an earlier day left in them until something assigns
     * them again.
     */
    var routineDayCreateDayNumberOfRounds = 1
    var routineDayCreateDayExerciseType = 1
    var routineDayCreateDayName = ""
    var routineDayCreateTrainingOrder = 1
    var routineDayCreateDaySelectedMuscleIndex = 0
    var routineDayCreateRandoumNumber = 1
    var routineDayEditDay = false


    var routineDayCreateDayExerciseListData =ArrayList<exercisesInformationsWithImageModel>()
    var routineDayCreateDayExercisesNames =ArrayList<String>()

    var routineEditRepOrDuration = false
    var routineEditRepDurationList =ArrayList<String>()
    var userStartedExercises = false
    var selectedMuscleIndex = 0
    var randomInt = 0
}
}
