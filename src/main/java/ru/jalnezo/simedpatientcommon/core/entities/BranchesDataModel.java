package ru.jalnezo.simedpatientcommon.core.entities;

import java.util.List;

/**
 * Ответ сервера со списком филиалов (all_branches / clinic_branches).
 */
public class BranchesDataModel {
    public List<BranchDataModel> branches;
}
