/*
 * Converts a WorkerDataModel into the WorkersHTTPLoader.WORKER shape by passing its fields
 * positionally to that constructor.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection

import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel

object WorkerMapper {
    fun modelToHtpp(model: WorkerDataModel): WorkersHTTPLoader.WORKER {
        return with(model) {
            // Arguments are positional and must follow the WORKER constructor's order; the name
            // comes from GetFIO() and the fourth slot always gets a fixed string.
            WorkersHTTPLoader.WORKER(
                workerId,
                GetFIO(),
                photo,
                "notMappingError",
                specialization,
                qualification,
                services,
                recordPrepaidOnly,
                workWith,
                workWithAdult,
                workWithPediatrician,
                workWithPediatricianFrom,
                workWithPediatricianTo,
                doctors as ArrayList<Int>
            )
        }
    }
}
