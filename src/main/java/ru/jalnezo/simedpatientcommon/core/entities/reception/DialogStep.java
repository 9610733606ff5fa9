package ru.jalnezo.simedpatientcommon.core.entities.reception;

/**
 * Шаг диалога подтверждения записи: вопрос клиники и две кнопки ответа. Каждая кнопка задаёт
 * свой текст, ответ клиники на неё (ActionText) и номер следующего шага (NextStep).
 */
public class DialogStep {
    public int stepNumber;
    public String questionText;

    public String leftButtonText;
    public String leftButtonActionText;
    public int leftButtonNextStep;

    public String rightButtonText;
    public String rightButtonActionText;
    public int rightButtonNextStep;

    /** Показывать поле ввода ответа пользователя */
    public boolean allowUserInput;
    public String userInputFieldPlaceholder;
    public boolean lastStep;
}
