[{"src":"http://127.0.0.1:18080/apps/banner1.png","href":"#","isOpenUrl":true},
{"src":"http://127.0.0.1:18080/apps/banner2.png","href":"funddetail|000621","isOpenUrl":true},
{"src":"http://127.0.0.1:18080/apps/banner3.png","href":"index/news.html","isOpenUrl":true},
{"src":"http://127.0.0.1:18080/apps/banner4.png","href":"index/news.html","isOpenUrl":false}]
