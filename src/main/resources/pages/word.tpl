<html>
<body dir="ltr">
<p class="title">@@TEMPLATE1@@</p>
<p>@@TEMPLATE2@@</p>
[<p class="note">@@TEMPLATE3@@</p>]
</body>
</html>
