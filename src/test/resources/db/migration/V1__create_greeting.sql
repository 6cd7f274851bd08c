CREATE TABLE greeting (text varchar(50) NOT NULL);
