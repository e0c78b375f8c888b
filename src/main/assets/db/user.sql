-- Данные пользователя. Таблицы создаются один раз и сохраняются при обновлении содержимого базы.
CREATE TABLE IF NOT EXISTS save_category (id INTEGER PRIMARY KEY, category_guid TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS favorite (question_guid TEXT PRIMARY KEY);
CREATE TABLE IF NOT EXISTS note (id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT NOT NULL UNIQUE, category_id INTEGER NOT NULL, question_guid TEXT NOT NULL DEFAULT '', text TEXT NOT NULL, date INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS statistic_theme (category_guid TEXT NOT NULL, theme_guid TEXT NOT NULL, count INTEGER NOT NULL, accept INTEGER NOT NULL, PRIMARY KEY (category_guid, theme_guid));
CREATE TABLE IF NOT EXISTS statistic_test (id INTEGER PRIMARY KEY AUTOINCREMENT, category_guid TEXT NOT NULL, test_type TEXT NOT NULL, stage INTEGER NOT NULL, question_count INTEGER NOT NULL, true_count INTEGER NOT NULL, error_count INTEGER NOT NULL, empty_count INTEGER NOT NULL, is_accept INTEGER NOT NULL, is_cancel INTEGER NOT NULL, second INTEGER NOT NULL, date INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS error_question (category_guid TEXT NOT NULL, question_guid TEXT NOT NULL, date INTEGER NOT NULL, PRIMARY KEY (category_guid, question_guid));
CREATE TABLE IF NOT EXISTS educate_progress (category_guid TEXT PRIMARY KEY, stage INTEGER NOT NULL, is_finish INTEGER NOT NULL DEFAULT 0);
CREATE TABLE IF NOT EXISTS educate_result (category_guid TEXT NOT NULL, stage INTEGER NOT NULL, percent INTEGER NOT NULL, PRIMARY KEY (category_guid, stage));
CREATE TABLE IF NOT EXISTS ticket_result (category_guid TEXT NOT NULL, num INTEGER NOT NULL, percent INTEGER NOT NULL, PRIMARY KEY (category_guid, num));
