/*
 * The lesson reports are asked for by the class report's repository (getLearningMessage is its
 * extension in this package).
 */
package com.soldador.study.ui.report.newer

typealias StudyReportRepository = com.soldador.study.ui.report.StudyReportRepository
