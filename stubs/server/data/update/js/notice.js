var noticeVersion = "1.1";
