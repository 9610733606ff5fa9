package ru.jalnezo.simedpatientcommon.notifications.repository;

/**
 * Создаёт репозиторий сообщений указанного класса (нужен открытый конструктор без параметров).
 */
public class MessageRepositoryFactory {

    public static <T> T create(Class<T> repositoryClass) {
        try {
            return repositoryClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Не удалось создать репозиторий " + repositoryClass.getSimpleName(), e);
        }
    }
}
